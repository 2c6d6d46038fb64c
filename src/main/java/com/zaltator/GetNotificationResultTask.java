/*
 * Returns the reply option of the activity's current notification, or error code 5 when there is
 * no notification.
 */
package com.zaltator;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

final class GetNotificationResultTask implements Runnable {

    final ZaltatorWebApp webApp;
    final Activity activity;
    final CallbackContext callback;

    GetNotificationResultTask(ZaltatorWebApp webApp, Activity activity, CallbackContext callback) {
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
            // The reply option goes back through success as it is.
            callback.success(notification.getReplyOption());
        }
        else {
            callback.error(5);
        }
    }
}
