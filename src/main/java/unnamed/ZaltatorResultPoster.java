/*
 * Runs on the Handler's thread and hands the Zaltator query's result and inventory (null when the
 * query failed) to the task's callback.
 */
package unnamed;

class ZaltatorResultPoster implements Runnable {

	final ZaltatorRefreshTask outer;
	final StoreResult result;
	final Inventory inventory;

	ZaltatorResultPoster(ZaltatorRefreshTask outer, StoreResult result, Inventory inventory) {
		this.outer = outer;
		this.result = result;
		this.inventory = inventory;
	}

	public void run() {
		outer.callback
				.onResult(result, inventory);
	}
}
