/*
 * Handler callback that turns message codes 0 to 3 into NotificationsEngine tasks: purchase
 * status, promo, credits and SKU. Each new task is stored on the shared engine field before it is
 * executed. For codes 1 to 3, the message's data Bundle is passed into the task. Any other code
 * returns false, so the Handler falls back to its own handleMessage.
 */
package com.zaltator;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class NotificationsHandlerCallback implements Handler.Callback {

	final Context context;
	final NotificationsEngine engine;

	NotificationsHandlerCallback(final NotificationsEngine engine, Context context) {
		this.engine = engine;
		this.context = context;
	}

	@Override
	public final boolean handleMessage(Message message) {
		if (message.what == 0) {
			// The purchase-status check needs no payload, so the message data is ignored for code
			// 0.
			this.engine.purchaseStatusTask = new NotificationsEngine.PurchaseStatusTask(this.engine, this.context);
			this.engine.purchaseStatusTask.execute(new Void[0]);
			return true;
		} else if (message.what == 1) {
			this.engine.showPromoTask = new NotificationsEngine.ShowPromoTask(this.engine, this.context, message.getData());
			this.engine.showPromoTask.execute(new Void[0]);
			return true;
		} else if (message.what == 2) {
			this.engine.grantCreditsTask = new NotificationsEngine.GrantCreditsTask(this.engine, this.context, message.getData());
			this.engine.grantCreditsTask.execute(new Void[0]);
			return true;
		} else if (message.what == 3) {
			this.engine.grantSkuTask = new NotificationsEngine.GrantSkuTask(this.engine, this.context, message.getData());
			this.engine.grantSkuTask.execute(new Void[0]);
			return true;
		}

		// Codes outside 0 to 3 are left unhandled here.
		return false;
	}

}
