/*
 * Error callback for PrimaryActivity.StatusTask. An invalid token refreshes the account and runs a
 * fresh StatusTask for the same activity. Any other failure sets loadState 3 and errorCode 10
 * before calling access$3000.
 */
package com.zaltator;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class PurchaseStatusErrorListener implements Response.ErrorListener {
    final PrimaryActivity.StatusTask owner;

    PurchaseStatusErrorListener(PrimaryActivity.StatusTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        Throwable cause = volleyError.getCause();
        if (cause instanceof BackendErrors.InvalidTokenException) {
            ZaltatorAccount.getInstance().requestRefresh();
            // The return skips the error state, so the outcome is decided by the callbacks of the
            // retried task.
            new PrimaryActivity.StatusTask(this.owner.activity).execute(new Void[0]);
            return;
        }
        MyLog.logError("PrimaryActivity: Error while getPurchaseStatus", cause);
        this.owner.activity.loadState = 3;
        this.owner.activity.errorCode = 10;
        PrimaryActivity.access$3000();
    }
}
