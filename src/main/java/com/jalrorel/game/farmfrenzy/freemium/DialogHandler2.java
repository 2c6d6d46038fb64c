/*
 * Handler built on the dialog thread: a message with what 1 quits that thread's looper, ending its
 * Looper.loop() call; other codes are ignored.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.os.Handler;
import android.os.Message;

class DialogHandler2 extends Handler {
    final IncompatibleDeviceThread thread;

    DialogHandler2(IncompatibleDeviceThread thread) {
        super();
        this.thread = thread;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.getLooper().quit();
        }
    }
}
