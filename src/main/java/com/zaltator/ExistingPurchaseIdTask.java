package com.zaltator;

import android.app.Activity;

import org.apache.cordova.CallbackContext;

/**
 * Sends the id of the open purchase the backend reported instead of a new one; error 5 when there
 * is none.
 */
final class ExistingPurchaseIdTask implements Runnable {
	final ZaltatorWebApp webApp;
	final Activity activity;
	final CallbackContext callback;

	ExistingPurchaseIdTask(ZaltatorWebApp webApp, Activity activity, CallbackContext callback) {
		this.webApp = webApp;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public final void run() {
		String existingPurchase = ((PrimaryActivity) activity).existingPurchase;
		if (existingPurchase != null) {
			callback.success(existingPurchase);
		} else {
			callback.error(5);
		}
	}
}
