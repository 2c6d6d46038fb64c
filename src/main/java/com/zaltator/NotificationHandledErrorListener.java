/*
 * Handles a failed notification-handled request from Volley. An invalid-token cause refreshes the
 * account and restarts the task's service with the task's intent. Any other cause is logged as an
 * error.
 */
package com.zaltator;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NotificationHandledErrorListener implements Response.ErrorListener
{
    final PurchaseStatusTask task;

    NotificationHandledErrorListener(PurchaseStatusTask task)
    {
        this.task = task;
    }

    public final void onErrorResponse(VolleyError error)
    {
        // A null cause fails the instanceof check and is logged, not retried.
        Throwable errorCause = error.getCause();
        
        // An invalid token refreshes the account and retries by restarting the service
        if (errorCause instanceof BackendErrors.InvalidTokenException)
        {
            ZaltatorAccount.getInstance().requestRefresh();
            this.task.service.startService(this.task.intent);
        }
        else
        {
            MyLog.logError("SendOnlyIntentService: Error while sending notification handled", errorCause);
        }
    }
}
