package com.zaltator;

import android.app.IntentService;
import android.content.Intent;

/**
 * Sends what must reach the backend even after the payment screen has closed: the cancel of a
 * purchase and the "notification handled" of a purchase.
 */
public class SendOnlyIntentService extends IntentService {

	public SendOnlyIntentService() {
		super("SendOnlyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent == null ? null : intent.getAction();
		if ("com.zaltator.intent.ACTION.CANCEL".equals(action)) {
			new CancelPurchaseTask(this, intent.getStringExtra("purchase_id"), intent.getStringExtra("cancel_reason"), intent).execute();
		} else if ("com.zaltator.intent.ACTION.HANDLE".equals(action)) {
			new PurchaseStatusTask(this, intent.getStringExtra("purchase_id"), intent).execute();
		} else {
			MyLog.logWarning("SendOnlyIntentService: action not handled: " + action);
		}
	}
}
