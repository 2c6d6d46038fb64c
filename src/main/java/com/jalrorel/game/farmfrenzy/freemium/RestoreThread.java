/*
 * Marks a restore as running, empties the saved SKU list, then posts the inventory query to the UI
 * thread.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.midlet.AppCtrl;

class RestoreThread extends Thread {
	final FreemiumMarket owner;

	RestoreThread(FreemiumMarket owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if(this.owner.iabHelper != null) {
			FreemiumMarket.inRestore = true;
			this.owner.clearPurchases();
			AppCtrl.activity.runOnUiThread(new RestoreRunnable(this));
		}
	}
}
