/*
 * Starts a non-subscription purchase through launchPurchaseFlowWithMode with an empty payload, off
 * the caller's thread; nothing happens until setup has succeeded.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.midlet.AppCtrl;

class ThuPurchaseThread extends Thread {
	final FreemiumMarket owner;
	final String sku;

	ThuPurchaseThread(FreemiumMarket owner, String sku) {
		this.owner = owner;
		this.sku = sku;
	}

	@Override
	public void run() {
		try {
			FreemiumMarket.logDebug("!!!!! Market.startThuPurchase: " + this.sku);
			IabHelper helper = this.owner.getIabHelper();
			if(helper != null) {
				helper.launchPurchaseFlowWithMode(AppCtrl.activity, this.sku, false, "");
			}

		} catch (Exception e) {
			FreemiumMarket.logDebug("!!!!! Market.startThuPurchase  exc=" + e);
			if(ImageConfig.debugMode) {
				e.printStackTrace();
			}

		}
	}
}
