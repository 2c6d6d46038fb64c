/*
 * Returns the purchase ID held by the activity to the JavaScript caller.
 */
package com.zaltator;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

final class GetActivityDataTask implements Runnable {

    final ZaltatorWebApp webApp;
    final Activity activity;
    final CallbackContext callback;

    GetActivityDataTask(ZaltatorWebApp webApp, Activity activity, CallbackContext callback) {
        this.webApp = webApp;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The activity must be a PrimaryActivity, or the cast throws ClassCastException. A null
        // purchaseId is passed to success as it is.
        final PrimaryActivity primaryActivity = (PrimaryActivity) activity;
        String activityData = primaryActivity.purchaseId;

        callback.success(activityData);
    }

}
