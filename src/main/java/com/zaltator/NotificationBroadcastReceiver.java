package com.zaltator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Hands the SDK's local broadcasts to the notifications engine's handler: sync, promotion, credit
 * grant and SKU grant become the engine's messages 0 to 3, with the broadcast's extras.
 */
final class NotificationBroadcastReceiver extends BroadcastReceiver {
	private final Handler handler;

	NotificationBroadcastReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Message message = new Message();
		if (GcmBroadcastReceiver.ACTION_SYNC.equals(action)) {
			message.what = NotificationsEngine.MSG_SYNC;
		} else if (GcmBroadcastReceiver.ACTION_PROMO.equals(action)) {
			message.what = NotificationsEngine.MSG_PROMO;
		} else if (GcmBroadcastReceiver.ACTION_GRANT_CREDITS.equals(action)) {
			message.what = NotificationsEngine.MSG_GRANT_CREDITS;
		} else if (GcmBroadcastReceiver.ACTION_GRANT_SKU.equals(action)) {
			message.what = NotificationsEngine.MSG_GRANT_SKU;
		} else {
			return;
		}
		Bundle extras = intent.getExtras();
		message.setData(extras != null ? extras : new Bundle());
		handler.sendMessage(message);
	}
}
