/*
 * Success callback for NotificationsEngine.PurchaseStatusTask in the background notification
 * check. Each reply queues one analytics event, tagged with the purchase id when a notification
 * exists and with "none" otherwise. A notification, when present, is passed back to the task
 * through access$2700.
 */
package com.zaltator;

import com.android.volley.Response;

final class NotificationStatusListener implements Response.Listener {
    final NotificationsEngine.PurchaseStatusTask task;

    NotificationStatusListener(NotificationsEngine.PurchaseStatusTask task) {
        this.task = task;
    }

    private void processNotification(NotificationResponse response) {
        Notification notification = response.getNotification();
        if (notification != null) {
            RequestQueueManager.getInstance(this.task.context).add(AnalyticsEventFactory.create(this.task.context, notification.getPurchaseId()));
            NotificationsEngine.PurchaseStatusTask.access$2700(this.task, notification);
        } else {
            MyLog.logVerbose("NotificationsEngine: no notifications on server.");
            NotificationsEngine.saveLastSyncTime(this.task.context);
            NotificationsEngine.setForceSync(this.task.context, false);
            AppUtils.clearPendingNotification(this.task.context);
            RequestQueueManager.getInstance(this.task.context).add(AnalyticsEventFactory.create(this.task.context, "none"));
        }
        MyLog.logInfo("NotificationsEngine: GetPurchaseStatusTask done.");
    }

    @Override
    public final void onResponse(Object obj) {
        // The cast assumes the request was set up to parse a NotificationResponse.
        Notification notification = ((NotificationResponse) obj).getNotification();
        // Only the empty branch saves the sync time, clears the force-sync flag and clears the
        // pending notification; the notification branch does none of these here.
        if (notification != null) {
            RequestQueueManager.getInstance(this.task.context).add(AnalyticsEventFactory.create(this.task.context, notification.getPurchaseId()));
            NotificationsEngine.PurchaseStatusTask.access$2700(this.task, notification);
        } else {
            MyLog.logVerbose("NotificationsEngine: no notifications on server.");
            NotificationsEngine.saveLastSyncTime(this.task.context);
            NotificationsEngine.setForceSync(this.task.context, false);
            AppUtils.clearPendingNotification(this.task.context);
            RequestQueueManager.getInstance(this.task.context).add(AnalyticsEventFactory.create(this.task.context, "none"));
        }
        // The completion line is logged on both branches.
        MyLog.logInfo("NotificationsEngine: GetPurchaseStatusTask done.");
    }
}
