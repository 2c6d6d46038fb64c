/*
 * Error callback for PrimaryActivity.OverwritePurchaseTask that turns the cause of a failed
 * purchase-creation request into state on the activity.
 */
package com.zaltator;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PurchaseCreateErrorListener implements Response.ErrorListener {
    final PrimaryActivity.OverwritePurchaseTask owner;

    PurchaseCreateErrorListener(PrimaryActivity.OverwritePurchaseTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Throwable cause = volleyError.getCause();
        // A pending unhandled notification sets the force-sync flag, calls access$2700 on the task
        // and finishes the activity, and this branch still reaches access$2900 below.
        if (cause instanceof BackendErrors.NotificationUnhandledException) {
            MyLog.logAndReport("PrimaryActivity: unhandled notification is waiting. Sending intent to broadcastReceiver.");
            NotificationsEngine.setForceSync(this.owner.activity, true);
            PrimaryActivity.OverwritePurchaseTask.access$2700(this.owner);
            this.owner.activity.finish();
        } else {
            // An invalid token refreshes the account and restarts the task with the same managed
            // flag, returning before access$2900.
            if (cause instanceof BackendErrors.InvalidTokenException) {
                ZaltatorAccount.getInstance().requestRefresh();
                new PrimaryActivity.OverwritePurchaseTask(this.owner.activity).execute(new Boolean[]{Boolean.valueOf(this.owner.managed)});
                return;
            }
            // Error codes: 12 when the item is already owned, 11 when no network is available, and
            // 10 for any other failure; each of these also sets state 4.
            if (cause instanceof BackendErrors.AlreadyOwnedException) {
                MyLog.logAndReport("PrimaryActivity: item is already owned.");
                this.owner.activity.errorCode = 12;
            } else {
                MyLog.logError("PrimaryActivity: Error while creating new purchase", cause);
                if (!AppUtils.isNetworkAvailable(this.owner.activity)) {
                    this.owner.activity.errorCode = 11;
                } else {
                    this.owner.activity.errorCode = 10;
                }
            }
            this.owner.activity.state = 4;
        }
        PrimaryActivity.access$2900();
    }
}
