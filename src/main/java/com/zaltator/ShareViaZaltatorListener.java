/*
 * Volley success listener for the share-via-Zaltator request. It ignores the response body, logs
 * the success and ends the web app's flow through finishFlow.
 */
package com.zaltator;

import com.android.volley.Response;

final class ShareViaZaltatorListener implements Response.Listener {

    final ShareViaZaltatorTask parentTask;

    ShareViaZaltatorListener(ShareViaZaltatorTask parentTask) {
        this.parentTask = parentTask;
    }

    private void notifySuccess() {
        MyLog.logVerbose("ZaltatorWebApp: shareViaZaltator was sent successfully");
        parentTask.webApp.finishFlow();
    }

    @Override
    public final void onResponse(Object response) {
        notifySuccess();
    }
}
