/*
 * Builds and shows an alert dialog on AppCtrl.activity when run, so it can be posted to whichever
 * thread must create the dialog. The icon, title and each button are added only when non-null, and
 * each attached listener gets this runner and clears AltPurchaseHandler.dialogVisible when it
 * closes the dialog.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.AlertDialog;
import javax.microedition.midlet.AppCtrl;

final class AlertDialogRunner implements Runnable {
  final String message;
  final String title;
  final String positiveLabel;
  final String negativeLabel;
  final boolean cancelable;

  AlertDialogRunner(String title, String message, String positiveLabel, String negativeLabel, boolean cancelable) {
    this.title = title;
    this.message = message;
    this.positiveLabel = positiveLabel;
    this.negativeLabel = negativeLabel;
    this.cancelable = cancelable;
  }

  @Override
  public void run() {
    AlertDialog.Builder builder = new AlertDialog.Builder(AppCtrl.activity);
    if (MonetizationHelper.icon != null) {
      builder.setIcon(MonetizationHelper.icon);
    }

    if (this.title != null) {
      builder.setTitle(this.title);
    }

    builder.setMessage(this.message);
    if (this.positiveLabel != null) {
      builder.setPositiveButton(this.positiveLabel, new PositiveClickListener(this));
    }

    if (this.negativeLabel != null) {
      builder.setNegativeButton(this.negativeLabel, new NegativeClickListener(this));
    }

    // Cancel handling is attached only when cancelable is true, matching setCancelable below; with
    // it false, the back key does not close the dialog.
    if (this.cancelable) {
      builder.setOnCancelListener(new CancelClickListener(this));
    }

    AlertDialog dialog = builder.create();
    dialog.setCancelable(this.cancelable);
    dialog.show();
  }
}
