/*
 * Handles the positive button: it sets dialogConfirmed, then clears dialogVisible and dismisses
 * the dialog; neither other listener sets the confirmation flag.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
  final AlertDialogRunner dialog;

  PositiveClickListener(AlertDialogRunner dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    AltPurchaseHandler.dialogConfirmed = true;
    AltPurchaseHandler.dialogVisible = false;
    dialogInterface.dismiss();
  }
}
