/*
 * Handles the negative button by clearing PurchaseDispatcher.dialogShowing and dismissing the
 * dialog, without setting dialogConfirmed.
 */
package unnamed;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final AlertDialogTask owner;

    NegativeClickListener(AlertDialogTask task) {
        this.owner = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PurchaseDispatcher.dialogShowing = false;
        dialog.dismiss();
    }
}
