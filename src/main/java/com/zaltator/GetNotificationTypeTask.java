/*
 * Returns the product ID of the activity's current notification, or error code 5 when there is no
 * notification.
 */
package com.zaltator;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

final class GetNotificationTypeTask implements Runnable {

    final ZaltatorWebApp webApp;
    final Activity activity;
    final CallbackContext callback;

    GetNotificationTypeTask(ZaltatorWebApp webApp, Activity activity, CallbackContext callback) {
        this.webApp = webApp;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The activity must be a PrimaryActivity, or the cast throws.
        final PrimaryActivity primaryActivity = (PrimaryActivity) activity;

        final Notification notification = primaryActivity.getNotification();

        if (notification != null) {
            final String productId = notification.getProductId();
            // A null product ID is still reported through success.
            callback.success(productId);
        }
        else {
            callback.error(5);
        }
    }
}
