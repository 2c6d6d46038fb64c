/*
 * Cancels a purchase on the backend in two phases. doInBackground builds a CancelPurchaseRequest
 * off the main thread. onPostExecute, back on the main thread, wraps that request in a GsonRequest
 * and adds it to the shared Volley queue. The outcome arrives through
 * CancelPurchaseResponseListener and CancelPurchaseErrorListener, which both receive this task.
 */
package com.zaltator;

import android.content.Intent;
import android.os.AsyncTask;

final class CancelPurchaseTask extends AsyncTask {
    final String developerPayload;
    final Intent intent;
    final String sku;
    final SendOnlyIntentService service;

    CancelPurchaseTask(SendOnlyIntentService service, String sku, String developerPayload, Intent intent) {
        this.service = service;
        this.sku = sku;
        this.developerPayload = developerPayload;
        this.intent = intent;
    }

    private void sendRequest(CancelPurchaseRequest cancelPurchaseRequest) {
        if (cancelPurchaseRequest != null) {
            GsonRequest gsonRequest = new GsonRequest(cancelPurchaseRequest, CancelPurchaseRequest.class, BackendResponse.class, new CancelPurchaseResponseListener(this), new CancelPurchaseErrorListener(this));
            RequestQueueManager.getInstance(this.service).add(gsonRequest);
        }
    }

    private CancelPurchaseRequest buildRequest() {
        try {
            // A null payload is sent as an empty string. An account failure while building returns
            // null, which makes onPostExecute skip the network call.
            return new CancelPurchaseRequest(this.service, this.sku, this.developerPayload == null ? "" : this.developerPayload);
        } catch (ZaltatorAccount.ZaltatorAccountException e) {
            MyLog.logError("SendOnlyIntentService: Error occurred while building CancelPurchaseRequest", e);
            return null;
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return buildRequest();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        CancelPurchaseRequest cancelPurchaseRequest = (CancelPurchaseRequest) obj;
        if (cancelPurchaseRequest != null) {
            // The request body is serialized from CancelPurchaseRequest and the reply is parsed as
            // BackendResponse.
            GsonRequest gsonRequest = new GsonRequest(cancelPurchaseRequest, CancelPurchaseRequest.class, BackendResponse.class, new CancelPurchaseResponseListener(this), new CancelPurchaseErrorListener(this));
            RequestQueueManager.getInstance(this.service).add(gsonRequest);
        }
    }
}
