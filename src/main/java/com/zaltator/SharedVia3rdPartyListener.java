/*
 * Volley success listener for the third-party share record. It ignores the response body, logs the
 * success and ends the web app's flow through finishFlow.
 */
package com.zaltator;

import com.android.volley.Response;

final class SharedVia3rdPartyListener implements Response.Listener {

    final ShareVia3rdPartyTask parentTask;

    SharedVia3rdPartyListener(ShareVia3rdPartyTask parentTask) {
        this.parentTask = parentTask;
    }

    private void notifySuccess() {
        MyLog.logVerbose("ZaltatorWebApp: SharedVia3rdParty was sent successfully");
        parentTask.webApp.finishFlow();
    }

    @Override
    public final void onResponse(Object response) {
        notifySuccess();
    }
}
