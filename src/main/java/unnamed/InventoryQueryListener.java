/*
 * Handles the result of a store inventory query for BillingManager. It clears the shared restore
 * flag, stops if the manager has no helper, and on success hands the inventory to applyInventory.
 * A failed result is logged, and a null result or inventory is ignored.
 */
package unnamed;

class InventoryQueryListener implements InventoryCallback {
    InventoryQueryListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(final StoreResult result, final Inventory inventory) {
        BillingManager.logStub("!!!!! Query inventory was successful." + result + "/" + inventory);

        // Reset before the helper check, so the flag drops even when nothing gets applied.
        BillingManager.inRestore = false;

        if (manager.helper == null) return;

        if (result != null && inventory != null) {
            if (result.isSuccess()) {
                // false marks a store inventory, where the Zaltator listener passes true.
                BillingManager.applyInventory(manager, inventory, false);
            } else {
                BillingManager.logMessage("Failed to query inventory: " + result);
            }
        }

        BillingManager.logStub("!!!!! Initial inventory query finished; enabling main UI.");
    }

    final BillingManager manager;
}
