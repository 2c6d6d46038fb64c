/*
 * Clears PurchaseDispatcher.dialogShowing and dismisses the dialog when a dialog built by
 * AlertDialogTask is cancelled, and leaves dialogConfirmed untouched.
 */
package unnamed;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnCancelListener {
    final AlertDialogTask owner;

    CancelClickListener(AlertDialogTask task) {
        this.owner = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        PurchaseDispatcher.dialogShowing = false;
        dialog.dismiss();
    }
}
