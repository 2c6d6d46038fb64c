/*
 * Tells the backend that the purchase was shared through another app, using the selected contact's
 * ID and phone or empty placeholders. The request is queued on the shared Volley queue.
 * SharedVia3rdPartyListener then ends the flow on success, and SharedVia3rdPartyErrorListener
 * retries once on an invalid token or otherwise reports ERROR.
 */
package com.zaltator;

import org.apache.cordova.PluginResult;

final class ShareVia3rdPartyTask implements Runnable {

    final ZaltatorWebApp webApp;
    final PrimaryActivity activity;

    ShareVia3rdPartyTask(ZaltatorWebApp webApp, PrimaryActivity activity) {
        this.webApp = webApp;
        this.activity = activity;
    }


    @Override
    public final void run() {
        try {
            ContactItem contact = activity.getSelectedContact();
            ContactObject contactObject;
            // Without a selected contact, an empty ID and phone are sent so the request can still
            // go out.
            if (contact != null) {
                contactObject = new ContactObject(contact.getContactId(), ShareTarget.phone, contact.getPhone());
            } else {
                contactObject = new ContactObject("", ShareTarget.phone, "");
            }
            // Building the request fetches a Google ID token and can throw an account exception.
            // The fourth argument is passed as "-".
            SharedPurchaseVia3rdPartyRequest sharedPurchaseVia3rdPartyRequest = new SharedPurchaseVia3rdPartyRequest(activity, activity.purchaseId, activity.getSelectedBarterId(), "-", contactObject);
            GsonRequest sharedPurchaseVia3rdPartyReq = new GsonRequest<BackendResponse>(sharedPurchaseVia3rdPartyRequest, SharedPurchaseVia3rdPartyRequest.class, BackendResponse.class, new SharedVia3rdPartyListener(this), new SharedVia3rdPartyErrorListener(this));
            MyLog.logVerbose("ZaltatorWebApp: Sending SharedVia3rdParty");
            RequestQueueManager requestQueueManager = RequestQueueManager.getInstance(activity);
            requestQueueManager.add(sharedPurchaseVia3rdPartyReq);
        }
        catch (ZaltatorAccount.ZaltatorAccountException e) {
            webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
            MyLog.logError("ZaltatorWebApp: Error while sharedVia3rdParty", e);
        }
    }
}
