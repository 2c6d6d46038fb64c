/*
 * Runs on the UI thread and queries store inventory into queryListener, which finishes the
 * restore; if the query call throws, inRestore is reset here instead.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class RestoreRunnable implements Runnable {
	final RestoreThread task;

	RestoreRunnable(RestoreThread task) {
		this.task = task;
	}

	@Override
	public void run() {
		if(task.owner.iabHelper != null) {
			try {
				task.owner.iabHelper.queryInventoryAsync(task.owner.queryListener);
			} catch (Exception e) {
				FreemiumMarket.inRestore = false;
				FreemiumMarket.logDebug("!!!!! Market.restorePurchases exc = " + e);
				if(ImageConfig.debugMode) {
					e.printStackTrace();
				}

			}
		}
	}
}
