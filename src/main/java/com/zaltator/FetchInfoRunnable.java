/*
 * Builds an EventParams object from the activity and sends it to the Cordova callback. Gson
 * serializes it, and the result is parsed into a JSONObject before being passed to success. Any
 * exception thrown inside the try reports error 5 instead.
 */
package com.zaltator;

import android.app.Activity;

import com.google.gson.Gson;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

final class FetchInfoRunnable implements Runnable
{
    final ZaltatorDynamicLibraryWebApp webApp;
    final Activity activity;
    final CallbackContext callbackContext;

    FetchInfoRunnable(ZaltatorDynamicLibraryWebApp webApp, Activity activity, CallbackContext callbackContext)
    {
        this.webApp = webApp;
        this.activity = activity;
        this.callbackContext = callbackContext;
    }

    @Override
    public void run()
    {
        // The activity must be a ZaltatorDynamicLibraryActivity. The cast sits outside the try, so
        // a mismatch throws instead of reaching the callback.
        ZaltatorDynamicLibraryActivity dynamicLibraryActivity = (ZaltatorDynamicLibraryActivity) activity;
        try
        {
            // Any failure here is reported as error 5: building the params, serializing them or
            // parsing the JSON.
            EventParams eventParams = new EventParams(dynamicLibraryActivity);
            Gson gson = new Gson();
            String eventParamsJson = gson.toJson(eventParams);
            // Re-parsing the Gson text means the callback is given a JSONObject rather than a
            // plain String.
            JSONObject jsonObject = new JSONObject(eventParamsJson);
            callbackContext.success(jsonObject);
        }
        catch (final Exception e)
        {
            callbackContext.error(5);
        }
    }
}
