/*
 * Builds a status request for one purchase id on a worker thread, then on the main thread adds it
 * to the request queue with handled and error listeners.
 */
package com.zaltator;

import android.content.Intent;
import android.os.AsyncTask;

final class PurchaseStatusTask extends AsyncTask<Void, Void, GetPurchaseStatusRequest2>
{
    final SendOnlyIntentService service;
    final String purchaseId;
    final Intent intent;

    PurchaseStatusTask(SendOnlyIntentService service, String purchaseId, Intent intent)
    {
        this.service = service;
        this.purchaseId = purchaseId;
        this.intent = intent;
    }

    /**
     * Returns null when ZaltatorAccountException is thrown; sendStatusRequest then sends nothing.
     */
    private GetPurchaseStatusRequest2 createStatusRequest()
    {
        GetPurchaseStatusRequest2 statusRequest;
        
        try
        {
            statusRequest = new GetPurchaseStatusRequest2(this.service, this.purchaseId);
        }
        catch (ZaltatorAccount.ZaltatorAccountException e)
        {
            MyLog.logError("SendOnlyIntentService: Error occurred while building GetPurchaseStatusResponseHandled", e);
            statusRequest = null;
        }
        
        return statusRequest;
    }

    private void sendStatusRequest(GetPurchaseStatusRequest2 statusRequest)
    {
        if (statusRequest != null)
        {
            // The response is parsed as BackendResponse; both listeners receive this task.
            GsonRequest request = new GsonRequest(statusRequest, GetPurchaseStatusRequest2.class, BackendResponse.class, new NotificationHandledListener(this), new NotificationHandledErrorListener(this));
            RequestQueueManager.getInstance(this.service).addToRequestQueue(request);
        }
    }

    protected final GetPurchaseStatusRequest2 doInBackground(Void[] params)
    {
        return createStatusRequest();
    }

    protected final void onPostExecute(GetPurchaseStatusRequest2 result)
    {
        sendStatusRequest(result);
    }
}
