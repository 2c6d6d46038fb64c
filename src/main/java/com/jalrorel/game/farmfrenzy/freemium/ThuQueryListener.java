/*
 * Handles an inventory query result like PurchaseQueryListener. It clears inRestore, ignores null
 * results or a disposed helper, shows a toast on failure, and sends successful results to
 * processInventoryAsync tagged as Zaltator inventory.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class ThuQueryListener implements ResultListener {
	final FreemiumMarket owner;

	ThuQueryListener(FreemiumMarket owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(IabResult result, Inventory inventory) {
		FreemiumMarket.logDebug("!!!!! Query Zaltator inventory was successful." + result + "/" + inventory);
		FreemiumMarket.inRestore = false;
		if(this.owner.iabHelper != null) {
			if(result != null && inventory != null) {
				if(result.isSuccess()) {
					// true means Zaltator inventory: SKUs are only added, never removed, and
					// consumables are not consumed.
					this.owner.processInventoryAsync(inventory, true);
				} else {
					FreemiumMarket.logToast("Failed to query Zaltator inventory: " + result);
				}
			}

			FreemiumMarket.logDebug("!!!!! Initial Zaltator inventory query finished; enabling main UI.");
		}

	}
}
