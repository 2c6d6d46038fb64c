/*
 * Success callback for the notification request made by PrimaryActivity.StatusTask. It records the
 * sync as done, queues an analytics event and stores the returned notification on the activity. It
 * then either moves the activity to load state 2 or closes the activity when the server has
 * nothing pending.
 */
package com.zaltator;

import com.android.volley.Response;

final class NotificationLoadListener implements Response.Listener {
    final PrimaryActivity.StatusTask task;

    NotificationLoadListener(PrimaryActivity.StatusTask task) {
        this.task = task;
    }

    private void handleNotification(NotificationResponse response) {
        NotificationsEngine.saveLastSyncTime(this.task.activity);
        NotificationsEngine.setForceSync(this.task.activity, false);
        RequestQueueManager.getInstance(this.task.activity).add(new AnalyticsEvent("Tmzp_Notification_Loaded", new EventParams(this.task.activity)));
        this.task.activity.notification = response.getNotification();
        if (this.task.activity.notification != null) {
            MyLog.logInfo("PrimaryActivity: Notification metadata received for purchase id: " + this.task.activity.notification.getPurchaseId());
            this.task.activity.loadState = 2;
            PrimaryActivity.access$3000();
            return;
        }
        MyLog.logVerbose("PrimaryActivity: no notifications on server.");
        this.task.activity.finish();
    }

    @Override
    public final void onResponse(Object obj) {
        NotificationResponse notificationResponse = (NotificationResponse) obj;
        // The sync time is saved and the force-sync flag cleared before the notification is
        // checked, so an empty reply also counts as a completed sync.
        NotificationsEngine.saveLastSyncTime(this.task.activity);
        NotificationsEngine.setForceSync(this.task.activity, false);
        RequestQueueManager.getInstance(this.task.activity).add(new AnalyticsEvent("Tmzp_Notification_Loaded", new EventParams(this.task.activity)));
        this.task.activity.notification = notificationResponse.getNotification();
        // With a notification, loadState becomes 2 and access$3000 runs; with none, the activity
        // finishes without touching loadState.
        if (this.task.activity.notification != null) {
            MyLog.logInfo("PrimaryActivity: Notification metadata received for purchase id: " + this.task.activity.notification.getPurchaseId());
            this.task.activity.loadState = 2;
            PrimaryActivity.access$3000();
            return;
        }
        MyLog.logVerbose("PrimaryActivity: no notifications on server.");
        this.task.activity.finish();
    }
}
