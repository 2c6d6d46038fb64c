/*
 * Handles the negative button by clearing dialogVisible and dismissing the dialog; unlike
 * PositiveClickListener, it leaves dialogConfirmed untouched.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
  final AlertDialogRunner dialog;

  NegativeClickListener(AlertDialogRunner dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    AltPurchaseHandler.dialogVisible = false;
    dialogInterface.dismiss();
  }
}
