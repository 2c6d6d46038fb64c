/*
 * Starts the store purchase flow off the calling thread with request code 10011 and an empty
 * payload, reporting to the owner as purchase listener; nothing happens until setup has succeeded.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.midlet.AppCtrl;

class PurchaseThread extends Thread {
	final FreemiumMarket owner;
	final String sku;

	PurchaseThread(FreemiumMarket owner, String sku) {
		this.owner = owner;
		this.sku = sku;
	}

	@Override
	public void run() {
		try {
			FreemiumMarket.logDebug("!!!!! Market.startPurchase: " + this.sku);
			IabHelper helper = this.owner.getIabHelper();
			if(helper != null) {
				helper.launchPurchaseFlow(AppCtrl.activity, this.sku, 10011, this.owner, "");
			}

		} catch (Exception e) {
			FreemiumMarket.logDebug("!!!!! Market.startPurchase  exc=" + e);
			if(ImageConfig.debugMode) {
				e.printStackTrace();
			}

		}
	}
}
