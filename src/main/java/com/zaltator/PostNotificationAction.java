/*
 * Runs after a notification closes. It tells the listener the notification closed, then, when an
 * intent is present, reads the post-notification screen extra to open the shop or start a purchase
 * flow.
 */
package com.zaltator;

import android.content.Intent;

final class PostNotificationAction implements Runnable {

    final Intent intent;
    final ZaltatorListener listener;

    PostNotificationAction(ZaltatorListener listener, Intent intent) {
        this.listener = listener;
        this.intent = intent;
    }

    @Override
    public final void run() {
        listener.onNotificationClosed();
        if (this.intent != null) {
            // 2: go to the shop, 3: start the purchase flow for the given SKU
            switch (this.intent.getExtras().getInt("com.zaltator.intent.EXTRAS.POST_NOTIFICATION_SCREEN")) {
                case 2:
                    listener.goToShop();
                    break;
                case 3:
                    // A missing SKU extra passes null to startZaltatorFlow.
                    String nextPurchaseSku = this.intent.getExtras().getString("com.zaltator.intent.EXTRAS.POST_NOTIFICATION_SKU");
                    listener.startZaltatorFlow(nextPurchaseSku);
                    break;
                default:
                    break;
            }
        }
    }
}
