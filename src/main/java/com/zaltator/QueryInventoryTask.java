package com.zaltator;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the billing service for the details of the given SKUs on a worker thread and hands the
 * list (null on a failure) to the listener on the caller's thread.
 */
final class QueryInventoryTask implements Runnable {
	final IabHelper helper;
	final List<String> skus;
	final IabHelper.QueryInventoryFinishedListener listener;
	final Handler handler;

	QueryInventoryTask(IabHelper helper, List<String> skus, IabHelper.QueryInventoryFinishedListener listener, Handler handler) {
		this.helper = helper;
		this.skus = skus;
		this.listener = listener;
		this.handler = handler;
	}

	@Override
	public void run() {
		ArrayList<String> details = null;
		try {
			details = helper.getSkuDetails2(IabHelper.INAPP_TYPE, skus);
		} catch (Exception e) {
			MyLog.logError("IabHelper: Error while querying sku details", e);
		}
		final ArrayList<String> result = details;
		if (!helper.disposed && listener != null) {
			handler.post(new Runnable() {
				public void run() {
					listener.onQueryInventoryFinished(result);
				}
			});
		}
	}
}
