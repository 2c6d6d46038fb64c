/*
 * Key listener for the incompatible-device dialog that reports every key as handled, so Back and
 * other keys never close or cancel it.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BlockingKeyListener implements DialogInterface.OnKeyListener {
    final IncompatibleDeviceThread thread;

    BlockingKeyListener(IncompatibleDeviceThread thread) {
        super();
        this.thread = thread;
    }

    // Consumes every key so the dialog cannot be dismissed
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
