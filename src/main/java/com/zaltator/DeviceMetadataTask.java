/*
 * Collects device metadata through EventParams and returns it to the JavaScript caller as a JSON
 * object.
 */
package com.zaltator;

import android.app.Activity;

import com.google.gson.Gson;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

final class DeviceMetadataTask implements Runnable {

    final ZaltatorWebApp webApp;
    final Activity activity;
    final CallbackContext callback;

    DeviceMetadataTask(ZaltatorWebApp webApp, Activity activity, CallbackContext callback) {
        this.webApp = webApp;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            EventParams eventsPram = new EventParams(activity);
            // Gson serializes the EventParams fields to a string, which is then reparsed into the
            // JSONObject type that CallbackContext.success accepts.
            String json = new Gson().toJson(eventsPram);
            JSONObject jObj = new JSONObject(json);
            callback.success(jObj);
        }
        catch (Exception e) {
            MyLog.logError("ZaltatorWebApp: getDeviceMetadata() finished with errors.", e);
            callback.error(5);
        }
    }
}
