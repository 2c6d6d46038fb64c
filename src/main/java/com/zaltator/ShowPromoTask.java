package com.zaltator;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Delivers a promo to the listener as onIncomingNotification with type 31. Type 30 is used for
 * purchase notifications.
 */
final class ShowPromoTask extends AsyncTask {
    final NotificationsEngine engine;

    private Context context;
    private Bundle extras;


    public ShowPromoTask(final NotificationsEngine engine, Context context, Bundle extras) {

        this.engine = engine;

        this.context = context;
        this.extras = extras;
    }


    private static Boolean checkZaltatorReady() {
        Boolean status = true;
        if (ZaltatorManager.getInstance().isDown()) {
            MyLog.logWarning("NotificationsEngine: ZaltatorManager is unready. unable to showPromoNotification");
            status = false;
        } else {
            MyLog.logVerbose("NotificationsEngine: ZaltatorManager is ready. Continuing with ShowPromoNotificationTask...");
            status = true;
        }
        return status;
    }


    private void showPromo(final Boolean status) {
        String logMsg = "Notification : onPostExecute for task of type = [" + getClass().getName() + "]";
        MyLog.logVerbose(logMsg);

        if (status) {
            ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
            if(listener != null) {
                MyLog.logVerbose("NotificationsEngine: Calling listener's onIncomingNotification()");
                Intent intent = new Intent();
                // Mutates the caller's bundle. Any extras in it, such as pageToLoad from
                // register(), are passed through unchanged.
                extras.putInt("notification_type", 31);
                intent.putExtras(extras);

                // Cleared only when a listener exists, so without one the promo is shown on a
                // later register().
                NotificationsEngine.setForcePromo(context, null);
                listener.onIncomingNotification(intent);
            } else {
                MyLog.logWarning("NotificationsEngine: No EngineListener is registered!");
            }
        }
    }


    @Override
    protected final Boolean doInBackground(Object[] objects) {
        Boolean status = true;
        if (ZaltatorManager.getInstance().isDown()) {
            MyLog.logWarning("NotificationsEngine: ZaltatorManager is unready. unable to showPromoNotification");
            status = false;
        } else {
            MyLog.logVerbose("NotificationsEngine: ZaltatorManager is ready. Continuing with ShowPromoNotificationTask...");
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
        showPromo((Boolean)status);
    }

}
