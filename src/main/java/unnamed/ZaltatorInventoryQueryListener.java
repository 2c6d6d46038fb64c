/*
 * Handles the Zaltator inventory query result for BillingManager. It clears the shared inRestore
 * flag, returns when the manager has no helper, applies a successful inventory with the Zaltator
 * flag set, and logs a failed one. A null result or inventory is ignored.
 */
package unnamed;

class ZaltatorInventoryQueryListener implements InventoryCallback {
    ZaltatorInventoryQueryListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(final StoreResult result, final Inventory inventory) {
        BillingManager.logStub("!!!!! Query Zaltator inventory was successful." + result + "/" + inventory);

        // Reset before the early return, so it always drops.
        BillingManager.inRestore = false;

        if (manager.helper == null) return;

        if (result != null && inventory != null) {
            if (result.isSuccess()) {
                // true marks the inventory as Zaltator's; otherwise this matches
                // InventoryQueryListener.
                BillingManager.applyInventory(manager, inventory, true);
            } else {
                BillingManager.logMessage("Failed to query Zaltator inventory: " + result);
            }
        }

        BillingManager.logStub("!!!!! Initial Zaltator inventory query finished; enabling main UI.");

    }

    final BillingManager manager;
}
