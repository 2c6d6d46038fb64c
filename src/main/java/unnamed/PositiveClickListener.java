/*
 * Handles the positive button by setting PurchaseDispatcher.dialogConfirmed, clearing
 * dialogShowing and dismissing the dialog; the confirmed flag stays set for other code to read.
 */
package unnamed;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final AlertDialogTask owner;

    PositiveClickListener(AlertDialogTask task) {
        this.owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PurchaseDispatcher.dialogConfirmed = true;
        PurchaseDispatcher.dialogShowing = false;
        dialog.dismiss();
    }
}
