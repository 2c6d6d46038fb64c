package com.zaltator;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

/**
 * The SDK's push receiver, and the local broadcasts that reach the notifications engine. A push
 * (sent by the backend through Google's push service, which is not part of this project) carries
 * "type": sync, promo (with pageToLoad), or library (the dynamic library runs).
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
	static final String ACTION_SYNC = "com.zaltator.intent.ACTION.SYNC";
	static final String ACTION_PROMO = "com.zaltator.intent.ACTION.PROMO";
	static final String ACTION_GRANT_CREDITS = "com.zaltator.intent.ACTION.GRANT_CREDITS";
	static final String ACTION_GRANT_SKU = "com.zaltator.intent.ACTION.GRANT_SKU";
	private static final String TEST_PROMO_PAGE = "index.html#promo";

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra("type");
		MyLog.logVerbose("GcmBroadcastReceiver: push received: " + type);
		if ("sync".equals(type)) {
			NotificationsEngine.setForceSync(context, true);
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_SYNC));
		} else if ("promo".equals(type)) {
			NotificationsEngine.setForcePromo(context, intent.getStringExtra("pageToLoad"));
			showMarketingNotificationWithTest(context, false);
		} else if ("library".equals(type)) {
			Intent library = new Intent(context, ZaltatorDynamicLibraryActivity.class);
			library.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(library);
		}
	}

	/**
	 * Shows a test promotion, as a push would.
	 */
	static void showMarketingNotification(Context context) {
		showMarketingNotificationWithTest(context, true);
	}

	/**
	 * Puts the pending promotion (or, for a test, a test page) in the status bar. Opening it
	 * starts the game, whose resume shows the promotion (NotificationsEngine).
	 */
	static void showMarketingNotificationWithTest(Context context, boolean test) {
		if (test) {
			NotificationsEngine.setForcePromo(context, TEST_PROMO_PAGE);
		}
		String page = AppUtils.getPreferences(context).getString(NotificationsEngine.PREF_FORCE_PROMO, null);
		if (TextUtils.isEmpty(page)) {
			MyLog.logVerbose("GcmBroadcastReceiver: no promotion to show");
			return;
		}
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		android.app.Notification.Builder builder = new android.app.Notification.Builder(context)
				.setSmallIcon(R$drawable.ic_notification_zaltator)
				.setContentTitle(context.getString(R$string.initializing_title))
				.setAutoCancel(true);
		if (launch != null) {
			builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE));
		}
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(AppUtils.NOTIFICATION_ID, builder.build());
	}

	static void sendPromoBroadcast(Context context, String pageToLoad) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_PROMO).putExtra("pageToLoad", pageToLoad));
	}

	static void sendGrantCreditsBroadcast(Context context, int amount) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_GRANT_CREDITS).putExtra("amountOfCreditsToGrant", amount));
	}

	static void sendGrantSkuBroadcast(Context context, String sku) {
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_GRANT_SKU).putExtra("skuToGrant", sku));
	}
}
