package com.zaltator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The SDK's state behind ZaltatorSDK: the game's listener and the application context, and the
 * screens the SDK opens for results.
 */
final class ZaltatorManager {
	private static ZaltatorManager instance = null;

	private final Context context;
	private final ZaltatorListener listener;

	private ZaltatorManager(Context context, ZaltatorListener listener) {
		this.context = context;
		this.listener = listener;
	}

	static synchronized void initialize(Context context, ZaltatorListener listener) {
		instance = new ZaltatorManager(context.getApplicationContext(), listener);
		MyLog.setEnabled(context.getResources().getBoolean(R$bool.zaltator_logging));
	}

	static synchronized ZaltatorManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException("ZaltatorManager was not initialized. Call ZaltatorSDK.onCreate first.");
		}
		return instance;
	}

	/**
	 * The SDK's OAuth client id: the audience of the Google id tokens the backend checks.
	 */
	static String getClientId(Context context) {
		return context.getString(R$string.client_id);
	}

	final ZaltatorListener getListener() {
		return listener;
	}

	final Context getContext() {
		return context;
	}

	/**
	 * The SDK cannot reach its backend while the device is offline.
	 */
	final boolean isDown() {
		return !AppUtils.isNetworkAvailable(context);
	}

	/**
	 * The purchases the backend reports as paid, in Google billing's form (PurchasesRequest).
	 */
	final Bundle getPurchases(Context context) {
		return PurchasesRequest.getPurchases(context);
	}

	/**
	 * Opens the notification screen for the given notification extras (type 30: a purchase's
	 * status, 31: a promotion).
	 */
	final void showNotification(Activity activity, Bundle extras, Integer requestCode) {
		Intent intent = new Intent(activity, PrimaryActivity.class);
		intent.setAction(PrimaryActivity.ACTION_NOTIFICATION);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivityForResult(intent, requestCode.intValue());
	}

	/**
	 * Opens the payment methods menu (ProxyActivity). The four values come back with the choice
	 * (MenuResultTask): the product's sku, its type, whether it is managed, and the developer
	 * payload.
	 */
	final void startMenuActivity(Activity activity, String sku, String type, boolean managed, String developerPayload) {
		Intent intent = new Intent(activity, ProxyActivity.class);
		intent.setAction(ProxyActivity.ACTION_METHODS);
		intent.putExtra("com.zaltator.intent.EXTRAS.SKU", sku);
		intent.putExtra("com.zaltator.intent.EXTRAS.TYPE", type);
		intent.putExtra("com.zaltator.intent.EXTRAS.MANAGED", managed);
		intent.putExtra("com.zaltator.intent.EXTRAS.DEVELOPER_PAYLOAD", developerPayload);
		intent.putExtra("com.zaltator.intent.EXTRAS.INCLUDE_ZALTATOR", !isDown());
		activity.startActivityForResult(intent, ZaltatorSDK.REQUEST_SHOW_METHODS);
	}

	/**
	 * Opens the payment web app for a product (MenuResultTask passes the sku, whether it is
	 * managed, and the developer payload).
	 */
	final void startPurchase(Activity activity, String sku, boolean managed, String developerPayload) {
		Intent intent = new Intent(activity, PrimaryActivity.class);
		intent.setAction(PrimaryActivity.ACTION_PURCHASE);
		intent.putExtra(PrimaryActivity.EXTRA_PACK, new PrimaryActivity.Pack(sku, managed, developerPayload));
		activity.startActivityForResult(intent, ZaltatorSDK.REQUEST_PURCHASE);
	}
}
