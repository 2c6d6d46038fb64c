/*
 * Error callback for NotificationsEngine.PurchaseStatusTask that chooses its reaction from the
 * cause of the VolleyError.
 */
package com.zaltator;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class NotificationStatusErrorListener implements Response.ErrorListener {
    final NotificationsEngine.PurchaseStatusTask task;

    NotificationStatusErrorListener(NotificationsEngine.PurchaseStatusTask task) {
        this.task = task;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Throwable cause = volleyError.getCause();
        // An invalid token refreshes the account and starts a new task with the same engine and
        // context. A missing user is recorded as a completed sync, and any other cause is only
        // logged.
        if (cause instanceof BackendErrors.InvalidTokenException) {
            ZaltatorAccount.getInstance().requestRefresh();
            new NotificationsEngine.PurchaseStatusTask(this.task.engine, this.task.context).execute(new Void[0]);
        } else if (cause instanceof BackendErrors.UserNotExistException) {
            MyLog.logInfo("NotificationsEngine: User not exist");
            NotificationsEngine.saveLastSyncTime(this.task.context);
            NotificationsEngine.setForceSync(this.task.context, false);
        } else {
            MyLog.logError("NotificationsEngine: Error while getPurchaseStatus", cause);
        }
    }
}
