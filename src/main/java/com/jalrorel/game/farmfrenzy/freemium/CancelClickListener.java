/*
 * Handles cancellation of the dialog by clearing AltPurchaseHandler.dialogVisible and dismissing
 * it, without setting dialogConfirmed.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnCancelListener {
  final AlertDialogRunner dialog;

  CancelClickListener(AlertDialogRunner dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    AltPurchaseHandler.dialogVisible = false;
    dialogInterface.dismiss();
  }
}
