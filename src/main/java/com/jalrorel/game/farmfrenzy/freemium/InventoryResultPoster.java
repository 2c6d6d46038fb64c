/*
 * Runs on the Handler's thread and passes the result and inventory (null after a failed query) to
 * the refresh task's callback.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class InventoryResultPoster implements Runnable {

	final InventoryRefreshTask outer;
	final IabResult result;
	final Inventory inventory;

	InventoryResultPoster(InventoryRefreshTask outer, IabResult result, Inventory inventory) {
		this.outer = outer;
		this.result = result;
		this.inventory = inventory;
	}

	public void run() {
		outer.callback
				.onResult(result, inventory);
	}
}
