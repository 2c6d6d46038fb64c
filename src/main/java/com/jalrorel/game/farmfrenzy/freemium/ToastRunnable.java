/*
 * Shows the message as a short toast prefixed with "Android market: "; logToast posts it to the UI
 * thread only in debug mode.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.widget.Toast;
import javax.microedition.midlet.AppCtrl;

final class ToastRunnable implements Runnable {
	final String message;

	ToastRunnable(String message) {
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(AppCtrl.activity, "Android market: " + this.message, 0).show();
	}
}
