/*
 * Handles the dialog's OK button by cancelling the shared dialog, waiting until it is hidden, then
 * signalling the dialog thread's handler.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.DialogInterface;
import android.os.SystemClock;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final IncompatibleDeviceThread thread;

    DialogDismissListener(IncompatibleDeviceThread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MonetizationHelper.dialog.cancel();
        // Polls every 20 ms so the signal goes out only after the dialog has closed.
        while (MonetizationHelper.dialog.isShowing()) {
            SystemClock.sleep(20L);
        }

        MonetizationHelper.sendMessage(MonetizationHelper.handler);
    }
}
