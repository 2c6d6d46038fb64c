/*
 * Receives store inventory after setup and after a restore. It clears inRestore first so a new
 * restore can start, then passes successful results to processInventoryAsync as store inventory,
 * which may remove SKUs. Failures only produce a toast.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class PurchaseQueryListener implements ResultListener {
	final FreemiumMarket owner;

	PurchaseQueryListener(FreemiumMarket owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(IabResult result, Inventory inventory) {
		FreemiumMarket.logDebug("!!!!! Query inventory was successful." + result + "/" + inventory);
		FreemiumMarket.inRestore = false;
		if(this.owner.iabHelper != null) {
			if(result != null && inventory != null) {
				if(result.isSuccess()) {
					this.owner.processInventoryAsync(inventory, false);
				} else {
					FreemiumMarket.logToast("Failed to query inventory: " + result);
				}
			}

			FreemiumMarket.logDebug("!!!!! Initial inventory query finished; enabling main UI.");
		}

	}
}
