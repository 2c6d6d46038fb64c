/*
 * Builds the backend request that shares the current purchase with the selected contact's Zaltator
 * ID and queues it on the shared Volley queue. ShareViaZaltatorListener finishes the flow on
 * success. ShareViaZaltatorErrorListener either reruns this share once after an invalid token or
 * reports ERROR.
 */
package com.zaltator;

import org.apache.cordova.PluginResult;

final class ShareViaZaltatorTask implements Runnable {

    final ZaltatorWebApp webApp;
    final PrimaryActivity activity;

    ShareViaZaltatorTask(ZaltatorWebApp webApp, PrimaryActivity activity) {
        this.webApp = webApp;
        this.activity = activity;
    }

    /**
     * SendToContactTask routes here only when a contact is selected and has a Zaltator ID. Account
     * failures while building are reported here; the outcome comes through the listeners.
     */
    @Override
    public final void run() {
        try {
            ContactItem contact = activity.getSelectedContact();
            // Unlike the third-party task, there is no null check: the contact must be selected,
            // and its Zaltator ID is sent with ShareTarget.zaltator.
            ContactObject contactObject = new ContactObject(contact.getContactId(), ShareTarget.zaltator, contact.getZaltatorId());
            // Building the request fetches a Google ID token, which is where an account exception
            // can come from.
            SharePurchaseRequest sharePurchaseRequest = new SharePurchaseRequest(activity, activity.purchaseId, activity.getSelectedBarterId(), contactObject);
            // Both listeners hold this task so they can reach webApp and activity to retry or
            // finish.
            GsonRequest sharePurchaseReq = new GsonRequest<BackendResponse>(sharePurchaseRequest, SharePurchaseRequest.class, BackendResponse.class, new ShareViaZaltatorListener(this), new ShareViaZaltatorErrorListener(this));
            MyLog.logVerbose("ZaltatorWebApp: Sending shareViaZaltator");
            RequestQueueManager requestQueueManager = RequestQueueManager.getInstance(activity);
            // add returns at once. The result reaches the listeners later.
            requestQueueManager.add(sharePurchaseReq);
        }
        catch (ZaltatorAccount.ZaltatorAccountException e) {
            webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR));
            MyLog.logError("ZaltatorWebApp: Error while shareViaZaltator", e);
        }
    }
}
