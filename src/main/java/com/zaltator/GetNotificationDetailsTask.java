/*
 * Returns the contact name from the activity's current notification, or error code 5 when the
 * activity holds no notification.
 */
package com.zaltator;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

final class GetNotificationDetailsTask implements Runnable {

    final ZaltatorWebApp webApp;
    final Activity activity;
    final CallbackContext callback;

    GetNotificationDetailsTask(ZaltatorWebApp webApp, Activity activity, CallbackContext callback) {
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
            final String contactName = notification.getContactName();
            // A null contact name is still reported through success, not as an error.
            callback.success(contactName);
        }
        else {
            callback.error(5);
        }
    }
}
