/*
 * Handles a failed cancel-purchase request from Volley. If the error's cause is an invalid-token
 * exception, it asks the account to refresh and restarts the task's service with the task's
 * intent. Any other cause is logged.
 */
package com.zaltator;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class CancelPurchaseErrorListener implements Response.ErrorListener
{
    final CancelPurchaseTask service;

    CancelPurchaseErrorListener(CancelPurchaseTask service)
    {
        this.service = service;
    }

    public final void onErrorResponse(VolleyError error)
    {
        // getCause() can be null, for example when the error was built without a cause. instanceof
        // is then false, so a null cause is simply logged.
        Throwable errorCause = error.getCause();

        // An invalid token refreshes the account and retries by restarting the service
        if (errorCause instanceof BackendErrors.InvalidTokenException)
        {
            ZaltatorAccount.getInstance().requestRefresh();
            this.service.service.startService(this.service.intent);
        }
        else
        {
            MyLog.logError("SendOnlyIntentService: Error while canceling purchase", errorCause);
        }
    }
}
