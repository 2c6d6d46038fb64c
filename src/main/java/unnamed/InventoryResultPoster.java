package unnamed;

class InventoryResultPoster implements Runnable {

	final InventoryRefreshTask outer;
	final StoreResult result;
	final Inventory inventory;

	InventoryResultPoster(InventoryRefreshTask outer, StoreResult result, Inventory inventory) {
		this.outer = outer;
		this.result = result;
		this.inventory = inventory;
	}

	/**
	 * Runs on the handler's thread. The inventory is null whenever the query threw.
	 */
	public void run() {
		outer.callback
				.onResult(result, inventory);
	}
}
