package unnamed;

import android.os.Handler;

class ZaltatorRefreshTask implements Runnable {

	final IabHelper inventory;
	final boolean forceRefresh;
	final Handler handler;
	final InventoryCallback callback;

	ZaltatorRefreshTask(IabHelper iabhelper, boolean refreshInventory, Handler handler,
			InventoryCallback callback) {
		this.inventory = iabhelper;
		forceRefresh = refreshInventory;
		this.handler = handler;
		this.callback = callback;
	}

	/**
	 * Follows the same flow as the inventory task, but runs only the Zaltator query. A disposed
	 * helper drops the result.
	 */
	public void run() {
		StoreResult iabresult = new StoreResult(0,
				"Zaltator inventory refresh successful.");
		Inventory inventory = null;
		try {
			inventory = this.inventory.queryZaltatorInventory(forceRefresh);
		} catch (IabException ex) {
			iabresult = ex.getResult();
		}

		if (!this.inventory.disposed) {
			handler.post(new ZaltatorResultPoster(this,
					iabresult, inventory));
		}
	}
}
