/*
 * Runs one processInventory call on its own thread, with the inventory and the source flag fixed
 * at construction.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class InventoryThread extends Thread {
	final FreemiumMarket owner;
	final Inventory inventory;
	final boolean fromZaltator;

	InventoryThread(FreemiumMarket owner, Inventory inventory, boolean fromZaltator) {
		this.owner = owner;
		this.inventory = inventory;
		this.fromZaltator = fromZaltator;
	}

	@Override
	public void run() {
		this.owner.processInventory(inventory, fromZaltator);
	}
}
