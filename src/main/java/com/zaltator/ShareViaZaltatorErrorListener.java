/*
 * Volley error handler for the share-via-Zaltator request. It retries once after an invalid token
 * and otherwise reports ERROR on the stored callback.
 */
package com.zaltator;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.apache.cordova.PluginResult;

final class ShareViaZaltatorErrorListener implements Response.ErrorListener {

    final ShareViaZaltatorTask parentTask;

    ShareViaZaltatorErrorListener(ShareViaZaltatorTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Throwable errorCause = error.getCause();
        // tokenRetriedCall records which callback has already been retried. The first
        // InvalidTokenException for a call records it, asks the account to refresh and reruns
        // shareViaZaltator. A second one for the same callback falls through to ERROR, so a call
        // is retried at most once.
        if (errorCause instanceof BackendErrors.InvalidTokenException
                && parentTask.webApp.tokenRetriedCall != parentTask.webApp.callbackContext) {
            parentTask.webApp.tokenRetriedCall = parentTask.webApp.callbackContext;
            ZaltatorAccount.getInstance().requestRefresh();
            parentTask.webApp.shareViaZaltator(parentTask.activity);

        } else {
            // Any other cause, including a null cause, is logged and answered with a bare ERROR.
            MyLog.logError("ZaltatorWebApp: Error while shareViaZaltator", errorCause);
            parentTask.webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
        }
    }
}
