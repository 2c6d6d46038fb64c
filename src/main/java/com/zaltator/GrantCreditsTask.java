package com.zaltator;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Checks readiness off the main thread, then grants on the main thread. Skipped entirely if
 * cancelled.
 */
final class GrantCreditsTask extends AsyncTask {

    private Context context;
    private Bundle extras;

    final NotificationsEngine engine;


    public GrantCreditsTask(final NotificationsEngine engine, Context context, Bundle extras) {
        this.engine = engine;

        this.context = context;
        this.extras = extras;
    }


    private static Boolean checkZaltatorReady() {
        Boolean status = true;
        if (ZaltatorManager.getInstance().isDown()) {
            MyLog.logWarning("NotificationsEngine: ZaltatorManager is unready. unable to grantCredits");
            status = false;
        } else {
            MyLog.logVerbose("NotificationsEngine: ZaltatorManager is ready. Continuing with GrantCreditsTask...");
            status = true;
        }
        return status;
    }


    private void grantCredits2(final Boolean status) {
        String logMsg = "Notification : onPostExecute for task of type = [" + getClass().getName() + "]";
        MyLog.logVerbose(logMsg);

        // When the manager is down or no listener is set, the stored amount is kept, so the next
        // register() retries the grant.
        if (status) {
            ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
            if(listener != null) {
                MyLog.logVerbose("NotificationsEngine: Calling listener's grantCredits()");

                // Cleared before the listener runs, so a grant that throws is logged as failed and
                // is not replayed.
                NotificationsEngine.setForceGrantCredits(context, -1);
                int amountOfCredits = extras.getInt("amountOfCreditsToGrant", 0);
                // A missing key reads as 0 and is skipped. Any other value, negative included,
                // reaches the listener.
                if (amountOfCredits != 0) {
                    try {
                        listener.grantCredits(amountOfCredits);

                        RequestQueueManager queue = RequestQueueManager.getInstance(context);
                        EventParams params = new EventParams(context);
                        params.detail = String.valueOf(amountOfCredits);
                        queue.logEvent(new AnalyticsEvent("HostApp_Grant_Credits_Succeeded", params));

                    } catch (Exception e) {
                        RequestQueueManager queue = RequestQueueManager.getInstance(context);
                        String message = e.getMessage();
                        EventParams params = new EventParams(context);
                        params.detail = String.valueOf(amountOfCredits);
                        params.failureReason = message;
                        queue.logEvent(new AnalyticsEvent("HostApp_Grant_Credits_Failed", params));
                    }
                }
            } else {
                MyLog.logWarning("NotificationsEngine: No EngineListener is registered!");
            }
        }
    }


    @Override
    protected final Boolean doInBackground(Object[] objects) {
        Boolean status = true;
        if (ZaltatorManager.getInstance().isDown()) {
            MyLog.logWarning("NotificationsEngine: ZaltatorManager is unready. unable to grantCredits");
            status = false;
        } else {
            MyLog.logVerbose("NotificationsEngine: ZaltatorManager is ready. Continuing with GrantCreditsTask...");
            status = true;
        }
        return status;
    }


    @Override
    protected final void onCancelled() {
        String logMsg = "NotificationsEngine : onCancelled for task of type = [" + getClass().getName() + "]";
        MyLog.logVerbose(logMsg);
    }


    @Override
    protected final void onPostExecute(Object status) {

        grantCredits2((Boolean)status);
    }

}
