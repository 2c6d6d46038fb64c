/*
 * Success callback for the cancel-purchase request queued by CancelPurchaseTask; it ignores the
 * response body and only writes a verbose log line.
 */
package com.zaltator;

import com.android.volley.Response;

final class CancelPurchaseResponseListener implements Response.Listener {
    final CancelPurchaseTask task;

    CancelPurchaseResponseListener(CancelPurchaseTask cancelPurchaseTask) {
        this.task = cancelPurchaseTask;
    }

    private static void logCancelResponse() {
        MyLog.logVerbose("SendOnlyIntentService: response received for cancel purchase");
    }

    @Override
    public final void onResponse(Object obj) {
        logCancelResponse();
    }
}
