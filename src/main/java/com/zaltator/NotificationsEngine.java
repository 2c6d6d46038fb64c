/*
 * A process-wide engine that, once registered with a Context, queues pending work on the main
 * thread and listens for local broadcasts. Pending work is kept in shared preferences through the
 * static setters: a force-sync flag, a promo page, a credit amount and a SKU. register reads these
 * flags. For each one that is set, it posts a message 800 ms later to a main-looper Handler, and
 * it also posts a sync message when sync is forced or the last sync is more than five minutes old.
 * register and unregister are synchronized and guarded by EngineState, so register acts only from
 * UNREGISTERED and unregister does nothing when already UNREGISTERED. The nested tasks check on a
 * worker thread whether the manager is down, then report to the ZaltatorListener on the main
 * thread.
 */
package com.zaltator;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import com.google.gson.GsonBuilder;

/** Singleton NotificationsEngine */
final class NotificationsEngine {

    /**
     * Preference keys for pending work; register reads them, and the promo, credit and SKU tasks
     * clear their own key once they deliver.
     */
    public static final String PREF_FORCE_SYNC = "force_sync";
    public static final String PREF_FORCE_PROMO = "force_promo";
    public static final String PREF_FORCE_GRANT_CREDITS = "force_grant_credits";
    public static final String PREF_FORCE_GRANT_SKU = "force_grant_sku";

    /**
     * Handler message codes; unregister removes queued messages by these same codes.
     */
    public static final int MSG_SYNC = 0;
    public static final int MSG_PROMO = 1;
    public static final int MSG_GRANT_CREDITS = 2;
    public static final int MSG_GRANT_SKU = 3;


    /**
     * Defaults to false when nothing was stored.
     */
    private static boolean isForceSync(final Context context) {
        return AppUtils.getSharedPreferences(context).getBoolean(PREF_FORCE_SYNC, false);
    }


    /**
     * Returns null when no promo is pending; register treats null and empty the same way through
     * TextUtils.isEmpty.
     */
    private static String getForcePromo(final Context context) {
        return AppUtils.getSharedPreferences(context).getString(PREF_FORCE_PROMO, null);
    }


    /**
     * -1 means nothing is pending; register acts only on values above zero, so 0 and negative
     * amounts are ignored.
     */
    private static int getForceGrantCredits(final Context context) {
        return AppUtils.getSharedPreferences(context).getInt(PREF_FORCE_GRANT_CREDITS, -1);
    }


    /**
     * Returns null when no SKU is pending.
     */
    private static String getForceGrantSku(final Context context) {
        return AppUtils.getSharedPreferences(context).getString(PREF_FORCE_GRANT_SKU, null);
    }


    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * getter called right after in this process sees the new value.
     */
    public static void setForceSync(final Context context, boolean bForce) {
        SharedPreferences.Editor e = AppUtils.getSharedPreferences(context).edit();
        e.putBoolean(PREF_FORCE_SYNC, bForce);
        e.apply();
    }


    /**
     * Passing null clears the pending promo, which is what ShowPromoTask does after delivering it.
     */
    public static void setForcePromo(final Context context, String pageToLoad) {
        SharedPreferences.Editor e = AppUtils.getSharedPreferences(context).edit();
        e.putString(PREF_FORCE_PROMO, pageToLoad);
        e.apply();
    }


    /**
     * Passing -1 restores the "nothing pending" default, which GrantCreditsTask does before
     * granting.
     */
    public static void setForceGrantCredits(final Context context, int amountOfCredits) {
        SharedPreferences.Editor e = AppUtils.getSharedPreferences(context).edit();
        e.putInt(PREF_FORCE_GRANT_CREDITS, amountOfCredits);
        e.apply();
    }


    /**
     * Passing null clears the pending SKU, which is what GrantSkuTask does before granting.
     */
    public static void setForceGrantSku(final Context context, String sku) {
        SharedPreferences.Editor e = AppUtils.getSharedPreferences(context).edit();
        e.putString(PREF_FORCE_GRANT_SKU, sku);
        e.apply();
    }


    private static final String KEY_LAST_SYNC_TIME = "last_sync_time";
    /**
     * 5 × 60 000 = 300 000 ms; register starts a sync when more time than this has passed since
     * the saved sync time.
     */
    private static final long SYNC_INTERVAL_MS = 5 * android.text.format.DateUtils.MINUTE_IN_MILLIS;


    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static NotificationsEngine instance = null;


    /**
     * The first call runs the constructor, which already reaches ZaltatorManager through setState.
     */
    public static NotificationsEngine getInstance() {
        if (instance == null) {
            instance = new NotificationsEngine();
        }

        return instance;
    }

    /**
     * Current lifecycle state; read and written only through the synchronized accessors.
     */
    private EngineState state = null;

    /**
     * Created anew on each register and tied to that registration's handler.
     */
    private NotificationBroadcastReceiver receiver = null;
    /**
     * Built once in the constructor; it lists the four local broadcast actions the receiver
     * subscribes to.
     */
    private IntentFilter intentFilter = null;

    /**
     * Main-looper handler for the delayed messages; it is null again after unregister.
     */
    private Handler handler = null;

    /**
     * Task references that unregister cancels and clears when they are non-null.
     */
    PurchaseStatusTask purchaseStatusTask;
    ShowPromoTask showPromoTask;
    GrantCreditsTask grantCreditsTask;
    GrantSkuTask grantSkuTask;


    /**
     * The state starts as null. Setting UNREGISTERED here therefore counts as a transition, and
     * setState calls onUnregistered if a listener already exists.
     */
    private NotificationsEngine() {
        MyLog.logVerbose("NotificationsEngine: CTOR called.");

        setState(EngineState.UNREGISTERED);
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.zaltator.intent.ACTION.SYNC");
        intentFilter.addAction("com.zaltator.intent.ACTION.PROMO");
        intentFilter.addAction("com.zaltator.intent.ACTION.GRANT_CREDITS");
        intentFilter.addAction("com.zaltator.intent.ACTION.GRANT_SKU");

        MyLog.logVerbose("NotificationsEngine: CTOR finished.");
    }


    /**
     * Synchronized on the engine, as are setState, register and unregister, so state reads never
     * interleave with a transition.
     */
    private synchronized EngineState getState() {
        return state;
    }


    /**
     * Calls the listener only on real transitions. Entering UNREGISTERED from any other state,
     * including the initial null, calls onUnregistered. Entering REGISTERED from any other state
     * calls onRegistered. REGISTERING never notifies. The callback runs while the engine lock is
     * held and before the field changes.
     */
    private synchronized void setState(EngineState state) {
        ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
        if (listener != null) {
            if (this.state != EngineState.UNREGISTERED &&
                    state == EngineState.UNREGISTERED) {
                listener.onUnregistered();
            } else if (this.state != EngineState.REGISTERED &&
                    state == EngineState.REGISTERED) {
                listener.onRegistered();
            }
        } else {
            MyLog.logWarning("NotificationsEngine: no listener");
        }
        this.state = state;
    }


    /**
     * Stores the current wall-clock time in epoch milliseconds; register measures elapsed time
     * against this value.
     */
    public static void saveLastSyncTime(final Context context) {
        SharedPreferences prefs = AppUtils.getSharedPreferences(context);

        final long timeFromEpoch;

        // Example: a sync saved at 10:00 and a register at 10:04 give 240 000 ms, below the 300
        // 000 ms interval, so no sync; a register at 10:06 gives 360 000 ms and a sync is queued.
        Time t = new Time(Time.getCurrentTimezone());
        t.setToNow();
        timeFromEpoch = t.toMillis(false);

        final SharedPreferences.Editor ed = prefs.edit();
        ed.putLong(KEY_LAST_SYNC_TIME, timeFromEpoch);
        ed.apply();
    }


    /**
     * Returns 0 when no sync time was ever saved, so the elapsed time in register equals the
     * current time value itself.
     */
    private static long getLastSyncTime(final Context c) {
        SharedPreferences prefs = AppUtils.getSharedPreferences(c);
        long longValue = prefs.getLong(KEY_LAST_SYNC_TIME, 0);
        return longValue;
    }


    /**
     * cancel(true) may interrupt a running doInBackground. A cancelled task gets onCancelled
     * instead of onPostExecute, so no listener callback follows.
     */
    private void cancelTasks() {
        if(purchaseStatusTask != null) {
            purchaseStatusTask.cancel(true);
            purchaseStatusTask = null;
        }

        if(showPromoTask != null) {
            showPromoTask.cancel(true);
            showPromoTask = null;
        }

        if(grantCreditsTask != null) {
            grantCreditsTask.cancel(true);
            grantCreditsTask = null;
        }

        if(grantSkuTask != null) {
            grantSkuTask.cancel(true);
            grantSkuTask = null;
        }
    }

    /**
     * Acts only from UNREGISTERED. The state becomes REGISTERING while the handler, messages and
     * receiver are set up, and REGISTERED once the receiver is bound. Any exception goes to
     * unregister, which rolls back to UNREGISTERED.
     */
    public final synchronized void register(final Context context) {
        try {
            MyLog.logVerbose("NotificationsEngine: register request");

            if(getState() != EngineState.UNREGISTERED) {
                MyLog.logVerbose("NotificationsEngine: ignoring register request.");
                return;
            }

            // Leaving UNREGISTERED before any setup step means a later failure still gets past
            // unregister's early-return guard and is torn down.
            setState(EngineState.REGISTERING);

            // Messages are handled on the main thread whatever thread calls register; the callback
            // receives this engine and this context.
            handler = new Handler(Looper.getMainLooper(), new NotificationsHandlerCallback(this, context));

            // start syncing if forced or if the last sync is too old
            if (isForceSync(context) || (AppUtils.getCurrentTimeMillis() - getLastSyncTime(context)) > SYNC_INTERVAL_MS) {
                // Example: force sync off and a last sync six minutes ago give 360 000 ms, above
                // 300 000, so MSG_SYNC is posted.
                MyLog.logInfo("NotificationsEngine: Start syncing right now...");
                // Every message uses the same 800 ms delay and is posted in sequence, so they
                // reach the callback in the order sync, promo, credits, SKU.
                handler.sendEmptyMessageDelayed(MSG_SYNC, 800);
            } else {
                MyLog.logVerbose("NotificationsEngine: no need to sync right now");
            }

            String pageToLoad = getForcePromo(context);
            // Null or empty means no promo is pending.
            if (!TextUtils.isEmpty(pageToLoad)) {
                MyLog.logInfo("NotificationsEngine: Showing promo right now...");
                Message msgShowPromo = new Message();
                msgShowPromo.what = MSG_PROMO;
                Bundle bundle = new Bundle();
                // The page travels in the message data under the key "pageToLoad".
                bundle.putString("pageToLoad", pageToLoad);
                msgShowPromo.setData(bundle);
                handler.sendMessageDelayed(msgShowPromo, 800);
            }

            // check if we need to grant any credits
            int amountOfCreditsToGrant = getForceGrantCredits(context);
            // Only positive amounts are posted; the -1 default and zero are skipped. Example: a
            // stored 50 posts MSG_GRANT_CREDITS with 50 in the bundle.
            if (amountOfCreditsToGrant > 0) {
                MyLog.logInfo("NotificationsEngine: Granting credits right now...");
                Message msgGrantCredits = new Message();
                msgGrantCredits.what = MSG_GRANT_CREDITS;
                Bundle bundle = new Bundle();
                bundle.putInt("amountOfCreditsToGrant", amountOfCreditsToGrant);
                msgGrantCredits.setData(bundle);
                handler.sendMessageDelayed(msgGrantCredits, 800);
            }

            // check if we need to grant any skus
            String skuToGrant = getForceGrantSku(context);
            // Null or empty means no SKU is pending.
            if (!TextUtils.isEmpty(skuToGrant)) {
                MyLog.logInfo("NotificationsEngine: Granting sku right now...");
                Message msgGrantSku = new Message();
                msgGrantSku.what = MSG_GRANT_SKU;
                Bundle bundle = new Bundle();
                bundle.putString("skuToGrant", skuToGrant);
                msgGrantSku.setData(bundle);
                handler.sendMessageDelayed(msgGrantSku, 800);
            }


            // The receiver is given this handler, so broadcast actions and the startup messages
            // share one handler.
            receiver = new NotificationBroadcastReceiver(handler);

            // LocalBroadcastManager delivers only broadcasts sent through it inside this app's
            // process.
            LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);

            // onRegistered fires only here, after the receiver is in place.
            setState(EngineState.REGISTERED);

            MyLog.logInfo("NotificationsEngine: registered to context: " + context.getClass());

        } catch (Exception e) {
            // Any failure during setup rolls back through unregister.
            MyLog.logWarning("NotificationsEngine: exception occurred while register. calling unregister.: " + Log.getStackTraceString(e));
            unregister(context);
        }
    }


    /**
     * Does nothing when already UNREGISTERED. Otherwise it cancels held tasks, drops queued
     * messages, removes the receiver, and fires onUnregistered through setState. It is also
     * reached from register's failure path.
     */
    public final synchronized void unregister(final Context context) {
        MyLog.logVerbose("NotificationsEngine: unregister request");


        if(getState() == EngineState.UNREGISTERED) {
            MyLog.logVerbose("NotificationsEngine: ignoring unregister request.");
            return;
        }

        // Cancelling with interruption means a task's onPostExecute will not run, so no listener
        // call follows.
        if(purchaseStatusTask != null) {
            purchaseStatusTask.cancel(true);
            purchaseStatusTask = null;
        }

        if(showPromoTask != null) {
            showPromoTask.cancel(true);
            showPromoTask = null;
        }

        if(grantCreditsTask != null) {
            grantCreditsTask.cancel(true);
            grantCreditsTask = null;
        }

        if(grantSkuTask != null) {
            grantSkuTask.cancel(true);
            grantSkuTask = null;
        }

        if (handler != null) {
            // drop the pending messages from the main looper's queue
            handler.removeMessages(MSG_SYNC);
            handler.removeMessages(MSG_PROMO);
            handler.removeMessages(MSG_GRANT_CREDITS);
            handler.removeMessages(MSG_GRANT_SKU);

            // Clearing the handler makes the next register build a fresh one.
            handler = null;
        }

        // unregister
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);

        // onUnregistered is called here because the state was REGISTERING or REGISTERED.
        setState(EngineState.UNREGISTERED);

        MyLog.logVerbose("NotificationsEngine: unregistered to context: " + context.getClass());
    }

	/**
	 * Builds a purchase-status request on a worker thread, then on the main thread queues it as a
	 * Gson request with status and error listeners. access$2700 lets code outside this class route
	 * a parsed notification to notifyListener.
	 */
	static final class PurchaseStatusTask extends AsyncTask
	{

	    /**
	     * Used both to build the request and to obtain the request queue.
	     */
	    Context context;

	    final NotificationsEngine engine;

	    public PurchaseStatusTask(final NotificationsEngine engine, Context context) {

	        this.engine = engine;

	        this.context = context;

	    }


	    /**
	     * Returns null when the manager is down or building the request throws
	     * ZaltatorAccountException; in both cases dispatchRequest sends nothing.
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


	    /**
	     * A null request does nothing. Otherwise the Gson instance gets
	     * NotificationTypeDeserializer for NotificationType, so the response's status is parsed
	     * through it.
	     */
	    private void dispatchRequest(final GetPurchaseStatusRequest request) {
	        String logMsg = "Notification : onPostExecute for task of type = [" + getClass().getName() + "]";
	        MyLog.logVerbose(logMsg);

	        if (request != null) {
	            GsonRequest gsonRequest = new GsonRequest<>(request, GetPurchaseStatusRequest.class, NotificationResponse.class, new NotificationStatusListener(this), new NotificationStatusErrorListener(this));

	            GsonBuilder builder = new GsonBuilder();
	            builder.registerTypeAdapter(Notification.NotificationType.class, new NotificationTypeDeserializer());
	            gsonRequest.setGson(builder.create());
	            RequestQueueManager zaltatorRequestQueue = RequestQueueManager.getInstance(context);
	            zaltatorRequestQueue.add(gsonRequest);
	        }
	    }


	    /**
	     * Static entry point into the private notifyListener for a given task.
	     */
	    static void access$2700(PurchaseStatusTask task, Notification notification) {
	        task.notifyListener(notification);
	    }


	    /**
	     * A CLOSED status calls onIncomingPaidNotification with RESULT_OK, response code 0,
	     * purchase data and signature. Any other status calls onIncomingNotification with only the
	     * notification type. getStatus must not be null, since equals is called on it.
	     */
	    private synchronized void notifyListener(final Notification notification) {
	        ZaltatorListener listener = ZaltatorManager.getInstance().getListener();

	        if(listener != null) {
	            if(notification.getStatus().equals(Notification.NotificationType.CLOSED)) {
	                MyLog.logVerbose("NotificationsEngine: Calling listener's onIncomingPaidNotification callback. purchaseId: " + notification.getPurchaseId());
	                Intent intent = new Intent();
	                Bundle bundle = new Bundle();
	                // Type 30 here against 31 in ShowPromoTask lets the listener tell
	                // purchase-status notifications from promos.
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


	    /**
	     * Runs on a worker thread; the result is passed to onPostExecute on the main thread.
	     */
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
	        // The cast holds because doInBackground returns a GetPurchaseStatusRequest or null.
	        dispatchRequest((GetPurchaseStatusRequest)request);
	    }

	}

	/**
	 * Checks on a worker thread that the manager is up, then on the main thread hands the promo
	 * bundle to the listener.
	 */
	static final class ShowPromoTask extends AsyncTask {
	    final NotificationsEngine engine;

	    private Context context;
	    /**
	     * The message bundle holding "pageToLoad"; showPromo adds notification_type 31 to it and
	     * passes it on.
	     */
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


	    /**
	     * Acts only when status is true and a listener exists. The stored promo is cleared before
	     * the listener is called, so it is not shown again on the next register even if the
	     * listener throws. Without a listener the flag is kept, so the next register retries.
	     */
	    private void showPromo(final Boolean status) {
	        String logMsg = "Notification : onPostExecute for task of type = [" + getClass().getName() + "]";
	        MyLog.logVerbose(logMsg);

	        if (status) {
	            ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
	            if(listener != null) {
	                MyLog.logVerbose("NotificationsEngine: Calling listener's onIncomingNotification()");
	                Intent intent = new Intent();
	                extras.putInt("notification_type", 31);
	                intent.putExtras(extras);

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

	/**
	 * Checks on a worker thread that the manager is up, then on the main thread grants the bundled
	 * credit amount through the listener and logs the outcome as an analytics event.
	 */
	static final class GrantCreditsTask extends AsyncTask {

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


	    /**
	     * The stored amount is reset to -1 before the grant, so the next register does not grant
	     * again even if grantCredits throws. Without a listener the amount stays stored for a
	     * later register.
	     */
	    private void grantCredits2(final Boolean status) {
	        String logMsg = "Notification : onPostExecute for task of type = [" + getClass().getName() + "]";
	        MyLog.logVerbose(logMsg);

	        if (status) {
	            ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
	            if(listener != null) {
	                MyLog.logVerbose("NotificationsEngine: Calling listener's grantCredits()");

	                NotificationsEngine.setForceGrantCredits(context, -1);
	                // A missing key yields 0, which skips the grant. Example: 50 in the bundle
	                // calls grantCredits(50) and logs detail "50".
	                int amountOfCredits = extras.getInt("amountOfCreditsToGrant", 0);
	                if (amountOfCredits != 0) {
	                    try {
	                        listener.grantCredits(amountOfCredits);

	                        RequestQueueManager queue = RequestQueueManager.getInstance(context);
	                        EventParams params = new EventParams(context);
	                        params.detail = String.valueOf(amountOfCredits);
	                        queue.logEvent(new AnalyticsEvent("HostApp_Grant_Credits_Succeeded", params));

	                    } catch (Exception e) {
	                        // An exception from grantCredits or from logging the success event
	                        // ends up here; its message is recorded as failureReason.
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

	/**
	 * Checks on a worker thread that the manager is up, then on the main thread grants the bundled
	 * SKU through the listener and logs the outcome as an analytics event.
	 */
	static final class GrantSkuTask extends AsyncTask {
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


	    /**
	     * The stored SKU is cleared before the grant, so a throwing grantSku is not retried on the
	     * next register. A missing listener leaves it stored.
	     */
	    private void grantSku2(final Boolean status) {
	        String logMsg = "Notification : onPostExecute for task of type = [" + getClass().getName() + "]";
	        MyLog.logVerbose(logMsg);

	        if (status) {
	            ZaltatorListener listener = ZaltatorManager.getInstance().getListener();
	            if (listener != null) {
	                MyLog.logVerbose("NotificationsEngine: Calling listener's grantSku()");

	                NotificationsEngine.setForceGrantSku(context, null);
	                String sku = extras.getString("skuToGrant");
	                // Only null is checked here; register already skips empty SKUs.
	                if (sku != null) {
	                    try {
	                        listener.grantSku(sku);

	                        RequestQueueManager queue = RequestQueueManager.getInstance(context);
	                        EventParams params = new EventParams(context);
	                        params.detail = sku;
	                        queue.logEvent(new AnalyticsEvent("HostApp_Grant_Sku_Succeeded", params));

	                    } catch (Exception e) {
	                        // A failure records the exception message in errorMessage, while the
	                        // credits failure uses failureReason.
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
}
