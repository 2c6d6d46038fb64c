package com.zaltator;

import android.content.Intent;

/**
 * The game's side of the SDK: ZaltatorSDK.onCreate takes an instance, and the SDK reports flows,
 * notifications and grants through it. onRegistered and onUnregistered follow the notifications
 * engine and do nothing unless overridden.
 */
public abstract class ZaltatorListener {

	public abstract void onSuccess();

	public abstract void onFailure();

	public abstract void onIncomingPaidNotification(int responseCode, Intent data);

	public abstract void onIncomingNotification(Intent data);

	public abstract void onNotificationClosed();

	public abstract void goToShop();

	public abstract void startZaltatorFlow(String sku);

	public abstract void onPurchaseRequestSent(boolean result);

	public abstract void onMenuSelectedGooglePlay(String sku, String type, String developerPayload);

	public abstract void onMenuCancelled();

	public abstract void grantCredits(int amount);

	public abstract void grantSku(String sku);

	public void onRegistered() {
	}

	public void onUnregistered() {
	}
}
