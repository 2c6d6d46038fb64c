/*
 * Builds and shows an Android alert dialog from the title, message, button labels and cancel flag
 * captured when the task is built, and is meant to be run as a Runnable. An icon, a title, each
 * button and the cancel handler are added only when present. The button and cancel listeners it
 * attaches clear PurchaseDispatcher.dialogShowing when the user closes the dialog, and the
 * positive button also sets PurchaseDispatcher.dialogConfirmed.
 */
package unnamed;

import android.app.AlertDialog;

import javax.microedition.midlet.AppCtrl;

final class AlertDialogTask implements Runnable {
    final String title;
    final String message;
    final String positiveLabel;
    final String negativeLabel;
    final boolean cancelable;

    AlertDialogTask(String title, String message, String positiveLabel, String negativeLabel, boolean cancelable) {
        this.title = title;
        this.message = message;
        this.positiveLabel = positiveLabel;
		this.negativeLabel = negativeLabel;
		this.cancelable = cancelable;
    }

    @Override
    public void run() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AppCtrl.x);
        if (GameBridge.icon != null) {
            dialogBuilder.setIcon(GameBridge.icon);
        }
        // A null title or a null button label leaves that element off the dialog, but the message
        // is always set.
        if (this.title != null) {
            dialogBuilder.setTitle(this.title);
        }
		dialogBuilder.setMessage(this.message);

        if (this.positiveLabel != null) {
            dialogBuilder.setPositiveButton(this.positiveLabel, new PositiveClickListener(this));
        }
        if (this.negativeLabel != null) {
            dialogBuilder.setNegativeButton(this.negativeLabel, new NegativeClickListener(this));
        }
        // The cancelable flag is used twice: the cancel listener is attached only when it is true,
        // and setCancelable on the built dialog decides whether the dialog can be cancelled at
        // all.
        if (this.cancelable) {
            dialogBuilder.setOnCancelListener(new CancelClickListener(this));
        }

        AlertDialog dialog = dialogBuilder.create();
        dialog.setCancelable(this.cancelable);
        dialog.show();
    }
}
