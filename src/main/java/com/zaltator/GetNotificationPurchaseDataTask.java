/*
 * Parses the purchase data string of the activity's current notification as JSON and returns the
 * resulting object to the JavaScript caller.
 */
package com.zaltator;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

final class GetNotificationPurchaseDataTask implements Runnable {

    final ZaltatorWebApp webApp;
    final Activity activity;
    final CallbackContext callback;

    GetNotificationPurchaseDataTask(ZaltatorWebApp webApp, Activity activity, CallbackContext callback) {
        this.webApp = webApp;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final PrimaryActivity primaryActivity = (PrimaryActivity) activity;

        final Notification notification = primaryActivity.getNotification();
        if (notification != null) {
            // The data must be a JSON object text. A null or malformed string makes the
            // constructor throw JSONException.
            final String details = notification.getPurchaseData();
            final JSONObject detailsJSON;
            try {
                detailsJSON = new JSONObject(details);
                callback.success(detailsJSON);
            }
            catch (JSONException e) {
                MyLog.logError("ZaltatorWebApp: getNotificationPurchaseData error", e);
                callback.error(5);
            }
        }
        else {
            callback.error(5);
        }
    }
}
