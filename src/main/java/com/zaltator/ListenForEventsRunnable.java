/*
 * Takes the next event from the ZaltatorEventManager singleton. It sends the event's name and
 * parameters to the Cordova callback as a JSONObject with the keys eventName and parameters. If
 * there is no event, or the JSON cannot be built, it reports error 5.
 */
package com.zaltator;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

final class ListenForEventsRunnable implements Runnable
{
    final ZaltatorDynamicLibraryWebApp webApp;
    final CallbackContext callbackContext;

    ListenForEventsRunnable(ZaltatorDynamicLibraryWebApp webApp, CallbackContext callbackContext)
    {
        this.webApp = webApp;
        this.callbackContext = callbackContext;
    }
    @Override
    public void run()
    {
        MyLog.logVerbose("ZaltatorDynamicLibraryWebApp: listenForEvents - START");
        try
        {
            // getNextEvent() may return null. The callback cannot tell that case apart from a JSON
            // failure, since both send error 5.
            ZaltatorEvent event = ZaltatorEventManager.getInstance().getNextEvent();
            if (event != null)
            {
                JSONObject payload = new JSONObject();
                payload.put("eventName", event.getName());
                payload.put("parameters", event.getParameters());
                callbackContext.success(payload);
            } else
            {
                callbackContext.error(5);
            }
        } catch (JSONException e)
        {
            callbackContext.error(5);
        }
        // JSONException is caught, so this END line is also logged on that path. Any other
        // exception skips it.
        MyLog.logVerbose("ZaltatorDynamicLibraryWebApp: listenForEvents - END");

    }
}
