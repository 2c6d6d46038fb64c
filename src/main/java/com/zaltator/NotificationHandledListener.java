/*
 * Success listener for the notification-handled request. For every response it writes one verbose
 * log line through a static helper.
 */
package com.zaltator;

import com.android.volley.Response;

final class NotificationHandledListener implements Response.Listener<BackendResponse>
{
    final PurchaseStatusTask task;

    NotificationHandledListener(PurchaseStatusTask task)
    {
        this.task = task;
    }

    @Override
    public void onResponse(BackendResponse response)
    {
        logNotificationHandled();
    }

    private static void logNotificationHandled()
    {
        MyLog.logVerbose("SendOnlyIntentService: response received for notification handled");
    }
}
