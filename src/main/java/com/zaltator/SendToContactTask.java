/*
 * Routes a share request from JavaScript. It stores this call's callback on the web app, then
 * chooses SMS, Zaltator sharing or third-party sharing from the sendToContact flag and the
 * selected contact.
 */
package com.zaltator;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

final class SendToContactTask implements Runnable {

    final ZaltatorWebApp webApp;
    final JSONObject json;
    final CallbackContext callback;
    final PrimaryActivity activity;

    SendToContactTask(ZaltatorWebApp webApp, CallbackContext callback, JSONObject json, PrimaryActivity activity) {
        this.webApp = webApp;
        this.callback = callback;
        this.json = json;
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Stored first because the share tasks and their Volley listeners reply through
            // webApp.callbackContext, and the error listeners use it as the retry guard.
            webApp.callbackContext = callback;
            // A missing or non-boolean flag throws JSONException, answered with error 5. When
            // true, a contact with no Zaltator ID gets an SMS, otherwise the share goes through
            // Zaltator.
            if (json.getBoolean("sendToContact")) {
                ContactItem contact = activity.getSelectedContact();
                // With the flag true but no selected contact, the call gets error code 5 and
                // nothing is shared.
                if (contact == null) {
                    callback.error(5);
                }
                else if (contact.getZaltatorId() == null) {
                    webApp.sendSmsViaActivity(activity);
                }
                else {
                    webApp.shareViaZaltator(activity);
                }
            }
            else {
                // With the flag false, the selected contact is not checked here.
                webApp.shareVia3rdParty(activity);
            }
        }
        catch (JSONException e) {
            callback.error(5);
        }
    }
}
