/*
 * Receives a store result together with its inventory, which can be null.
 */
package unnamed;

public interface InventoryCallback {
	public abstract void onResult(StoreResult result, Inventory inventory);
}
