/*
 * Acts on the result of the payment-method menu. On RESULT_OK it reads the chosen method, SKU,
 * type, managed flag and developer payload from the intent, then either starts the Zaltator
 * purchase or hands off to the listener's Google Play path. Any other result code reports
 * cancellation to the listener.
 */
package com.zaltator;

import android.app.Activity;
import android.content.Intent;

final class MenuResultTask implements Runnable {

    final ZaltatorListener listener;
    final Intent intent;
    final int resultCode;
    final Activity activity;

    MenuResultTask(int resultCode, ZaltatorListener listener, Intent intent, Activity activity) {
        this.resultCode = resultCode;
        this.listener = listener;
        this.intent = intent;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // On RESULT_OK the intent must be non-null because its extras are read directly.
        if (resultCode == Activity.RESULT_OK) {
            // A missing CHOSEN_METHOD extra defaults to 1, which takes the Google Play branch.
            final int chosenMethod = intent.getIntExtra("com.zaltator.intent.EXTRAS.CHOSEN_METHOD", 1);
            final String sku = intent.getStringExtra("com.zaltator.intent.EXTRAS.SKU");
            final String type = intent.getStringExtra("com.zaltator.intent.EXTRAS.TYPE");
            // A missing MANAGED extra reads as false, and missing string extras read as null.
            boolean managed = intent.getBooleanExtra("com.zaltator.intent.EXTRAS.MANAGED", false);
            final String devPayload = intent.getStringExtra("com.zaltator.intent.EXTRAS.DEVELOPER_PAYLOAD");
            // 2 selects the Zaltator purchase flow, anything else falls back to Google Play
            if (chosenMethod == 2) {
                ZaltatorSDK.startPurchase(activity, sku, managed, devPayload);
            } else {
                listener.onMenuSelectedGooglePlay(sku, type, devPayload);
            }
        }
        else {
            listener.onMenuCancelled();
        }
    }
}
