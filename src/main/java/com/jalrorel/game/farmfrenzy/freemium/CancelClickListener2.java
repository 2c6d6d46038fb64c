/*
 * Handles the dialog's button: it cancels the dialog, waits until it is no longer shown, then
 * posts the stop message that makes the dialog thread's looper quit.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.DialogInterface;
import android.os.SystemClock;

class CancelClickListener2 implements DialogInterface.OnClickListener {
	
final MessageDialogThread owner;

	CancelClickListener2(MessageDialogThread owner) {
		this.owner=owner;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		// cancel dialog
		LicenseChecker.dialog.cancel(); while(LicenseChecker.dialog.isShowing()) { SystemClock.sleep(20L); }
		// prompt message thread to exit
		LicenseChecker.sendStopMessage(LicenseChecker.handler);		
	}
}
