package com.zaltator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.gson.GsonBuilder;

/**
 * Builds the request in the background. onPostExecute() then queues it on the main thread, and the
 * response reaches notifyListener() through the status listeners.
 */
final class PurchaseStatusTask extends AsyncTask
{

    Context context;

    final NotificationsEngine engine;

    public PurchaseStatusTask(final NotificationsEngine engine, Context context) {

        this.engine = engine;

        this.context = context;

    }


    /**
     * Returns null when the manager is down or the account throws, and dispatchRequest() then
     * sends nothing.
     */
    private GetPurchaseStatusRequest createRequest() {
        GetPurchaseStatusRequest request = null;

        try {
            if (ZaltatorManager.getInstance().isDown()) {
                MyLog.logWarning("NotificationsEngine: ZaltatorManager is unready. unable to getPurchaseStatus");
            } else {
                MyLog.logVerbose("NotificationsEngine: ZaltatorManager is ready. Creating GetPurchaseStatusRequest...");
                request = new GetPurchaseStatusRequest(context);
            }

        }catch (ZaltatorAccount.ZaltatorAccountException e) {

        }

        return request;
    }


    private void dispatchRequest(final GetPurchaseStatusRequest request) {
        String logMsg = "Notification : onPostExecute for task of type = [" + getClass().getName() + "]";
        MyLog.logVerbose(logMsg);

        if (request != null) {
            GsonRequest gsonRequest = new GsonRequest<>(request, GetPurchaseStatusRequest.class, NotificationResponse.class, new NotificationStatusListener(this), new NotificationStatusErrorListener(this));

            GsonBuilder builder = new GsonBuilder();
            // The custom deserializer maps the response's status value onto the NotificationType
            // enum, which notifyListener() compares against CLOSED.
            builder.registerTypeAdapter(Notification.NotificationType.class, new NotificationTypeDeserializer());
            gsonRequest.setGson(builder.create());
            RequestQueueManager zaltatorRequestQueue = RequestQueueManager.getInstance(context);
            zaltatorRequestQueue.add(gsonRequest);
        }
    }


    private synchronized void notifyListener(final Notification notification) {
        ZaltatorListener listener = ZaltatorManager.getInstance().getListener();

        if(listener != null) {
            // getStatus() must not be null here. CLOSED is reported like a billing result:
            // RESPONSE_CODE 0, purchase data and signature, with type 30. Any other status sends
            // only type 30.
            if(notification.getStatus().equals(Notification.NotificationType.CLOSED)) {
                MyLog.logVerbose("NotificationsEngine: Calling listener's onIncomingPaidNotification callback. purchaseId: " + notification.getPurchaseId());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("notification_type", 30);
                bundle.putInt("RESPONSE_CODE", 0); //successful return
                bundle.putString("INAPP_PURCHASE_DATA", notification.getPurchaseData());
                bundle.putString("INAPP_DATA_SIGNATURE", notification.getDataSignature());
                intent.putExtras(bundle);

                listener.onIncomingPaidNotification(Activity.RESULT_OK, intent);
            }
            else {
                MyLog.logVerbose("NotificationsEngine: Calling listener's onIncomingNotification callback. purchaseId: " + notification.getPurchaseId());
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("notification_type", 30);

                intent.putExtras(bundle);

                listener.onIncomingNotification(intent);
            }

        } else {
            MyLog.logWarning("NotificationsEngine: No EngineListener is registered!");
        }
    }


    @Override
    protected final GetPurchaseStatusRequest doInBackground(Object[] objects) {
        return createRequest();
    }


    @Override
    protected final void onCancelled() {
        String logMsg = "NotificationsEngine : onCancelled for task of type = [" + getClass().getName() + "]";
        MyLog.logVerbose(logMsg);
    }


    @Override
    protected final void onPostExecute(Object request)
    {
        // doInBackground() returns only a request or null, so this cast holds.
        dispatchRequest((GetPurchaseStatusRequest)request);
    }

}
