/*
 * Carries one inventory and its fromThu flag onto a separate thread, where run hands them to
 * BillingManager.processInventory through the runInventory bridge.
 */
package unnamed;

class InventoryThread extends Thread {
    final BillingManager owner;
    final Inventory inventory;
    final boolean fromThu;

    InventoryThread(BillingManager owner, Inventory inventory, boolean fromThu) {
        this.owner = owner;
        this.inventory = inventory;
        this.fromThu = fromThu;
    }

    @Override
    public void run() {
        BillingManager.runInventory(this.owner, this.inventory, this.fromThu);
    }
}
