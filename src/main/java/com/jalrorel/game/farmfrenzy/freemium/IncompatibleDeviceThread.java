/*
 * Runs a one-off looper thread that shows a non-cancellable dialog saying the device's screen
 * resolution is unsupported, then waits in Looper.loop() until DialogHandler2 quits it. The dialog
 * and handler are published in MonetizationHelper's static fields so DialogDismissListener can
 * reach them; once the loop returns, those fields are cleared and restarting is reset.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Html;

import javax.microedition.midlet.AppCtrl;

final class IncompatibleDeviceThread extends Thread {

    @Override
    public void run() {
        // Must come before creating the handler, which binds to this thread's looper.
        Looper.prepare();
        if (Looper.myLooper() != null) {
            MonetizationHelper.handler = new DialogHandler2(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(AppCtrl.activity);
            builder.setOnKeyListener(new BlockingKeyListener(this));
            builder.setTitle("We are really sorry");
            builder.setMessage(Html.fromHtml(new StringBuilder("Your device (screen resolution ").append(AppCtrl.deviceWidth)
                    .append("x").append(AppCtrl.deviceHeight)
                    .append(") is not compatible with this game. Please, cancel your purchase or contact us at support@gamestudio.example.")
                    .toString()));
            builder.setNegativeButton("OK", new DialogDismissListener(this));
            MonetizationHelper.dialog = builder.create();
            MonetizationHelper.dialog.setCancelable(false);
            MonetizationHelper.dialog.show();
            // Blocks until the handler quits the looper
            Looper.loop();
            MonetizationHelper.dialog = null;
            MonetizationHelper.handler = null;
            MonetizationHelper.restarting = false;
        }
    }
}
