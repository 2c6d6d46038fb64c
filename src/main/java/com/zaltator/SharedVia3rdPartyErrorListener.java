/*
 * Volley error handler for the third-party share record. It retries once after an invalid token
 * and otherwise reports ERROR on the stored callback.
 */
package com.zaltator;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.apache.cordova.PluginResult;

final class SharedVia3rdPartyErrorListener implements Response.ErrorListener {

    final ShareVia3rdPartyTask parentTask;

    SharedVia3rdPartyErrorListener(ShareVia3rdPartyTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Throwable errorCause = error.getCause();
        // The first InvalidTokenException for the current callback records that callback as
        // retried, requests a token refresh and reruns shareVia3rdParty. A repeat for the same
        // callback reports ERROR instead, so a call is retried at most once.
        if (errorCause instanceof BackendErrors.InvalidTokenException
                && parentTask.webApp.tokenRetriedCall != parentTask.webApp.callbackContext) {
            parentTask.webApp.tokenRetriedCall = parentTask.webApp.callbackContext;
            ZaltatorAccount.getInstance().requestRefresh();
            parentTask.webApp.shareVia3rdParty(parentTask.activity);
        } else {
            // Any other cause, including a null cause, is logged and answered with a bare ERROR.
            MyLog.logError("ZaltatorWebApp: Error while sharedVia3rdParty", errorCause);
            parentTask.webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }
}
