/*
 * Returns the Google user ID of the account tied to the Cordova activity.
 */
package com.zaltator;

import org.apache.cordova.CallbackContext;

final class GetGoogleUserIdTask implements Runnable {

    final ZaltatorWebApp webApp;
    final CallbackContext callback;

    GetGoogleUserIdTask(ZaltatorWebApp webApp, CallbackContext callback) {
        this.webApp = webApp;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String googleUserId = null;
        try {
            googleUserId = ZaltatorAccount.getOrCreate(webApp.cordova.getActivity()).getGoogleUserId();
        }
        catch (Exception e) {
            MyLog.logError("ZaltatorWebApp: getGoogleUserId() finished with errors.", e);
        }
        // Lookup errors are only logged, and success is still called, with null after a failure.
        // The caller therefore never gets the error callback.
        callback.success(googleUserId);
    }
}
