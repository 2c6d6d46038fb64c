package com.zaltator;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

/**
 * Same flow as GrantCreditsTask, but it hands a SKU string to listener.grantSku().
 */
final class GrantSkuTask extends AsyncTask {
    private Context context;
    private Bundle extras;

    final NotificationsEngine engine;


    public GrantSkuTask(final NotificationsEngine engine, Context context, Bundle extras) {

        this.engine = engine;

        this.context = context;
        this.extras = extras;
    }


    private static Boolean checkZaltatorReady() {
        Boolean status = true;
        if (ZaltatorManager.getInstance().isDown()) {
            MyLog.logWarning("NotificationsEngine: ZaltatorManager is unready. unable to grantSku");
            status = false;
        } else {
            MyLog.logVerbose("NotificationsEngine: ZaltatorManager is ready. Continuing with GrantSkuTask...");
            status = true;
        }
        return status;
    }


    private void grantSku2(final Boolean status) {
        String logMsg = "Notification : onPostExecute for task of type = [" + getClass().getName() + "]";
        MyLog.logVerbose(logMsg);

        // Down manager or no listener leaves the stored SKU in place for the next register() to
        // retry.
        if (status) {
            ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
            if (listener != null) {
                MyLog.logVerbose("NotificationsEngine: Calling listener's grantSku()");

                // Cleared before granting, so a throwing grantSku() is reported once with its
                // exception message and is not retried.
                NotificationsEngine.setForceGrantSku(context, null);
                String sku = extras.getString("skuToGrant");
                // Only null is skipped here. register() never schedules "", but a broadcast bundle
                // could carry it.
                if (sku != null) {
                    try {
                        listener.grantSku(sku);

                        RequestQueueManager queue = RequestQueueManager.getInstance(context);
                        EventParams params = new EventParams(context);
                        params.detail = sku;
                        queue.logEvent(new AnalyticsEvent("HostApp_Grant_Sku_Succeeded", params));

                    } catch (Exception e) {
                        RequestQueueManager queue = RequestQueueManager.getInstance(context);
                        String message = e.getMessage();
                        EventParams params = new EventParams(context);
                        params.detail = sku;
                        params.errorMessage = message;
                        queue.logEvent(new AnalyticsEvent("HostApp_Grant_Sku_Failed", params));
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
            MyLog.logWarning("NotificationsEngine: ZaltatorManager is unready. unable to grantSku");
            status = false;
        } else {
            MyLog.logVerbose("NotificationsEngine: ZaltatorManager is ready. Continuing with GrantSkuTask...");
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
        grantSku2((Boolean)status);
    }

}
