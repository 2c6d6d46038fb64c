/*
 * Queries the helper's inventory on whichever thread runs this task, then posts the outcome to the
 * given Handler's thread. An IabException replaces the default success result with the exception's
 * result and leaves the inventory null.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.os.Handler;

import java.util.List;

class InventoryRefreshTask implements Runnable {

    final IabHelper inventory;
    final boolean forceRefresh;
    final List itemIds;
    final ResultListener callback;
    final Handler handler;

    InventoryRefreshTask(IabHelper inventory, boolean forceRefresh, List itemIds, ResultListener callback, Handler handler) {
        this.inventory = inventory;
        this.forceRefresh = forceRefresh;
        this.itemIds = itemIds;
        this.callback = callback;
        this.handler = handler;
    }

    public void run() {
        IabResult result = new IabResult(0, "Inventory refresh successful.");
        Inventory inv = null;
        try {
            inv = inventory.queryInventory(forceRefresh, itemIds);
        } catch (IabException ex) {
            result = ex.getResult();
        }

        // Reached after both success and failure, and before the disposed check, so it runs even
        // when nothing is posted.
        inventory.endAsync();
        if (!inventory.disposed && callback != null) {
            handler.post(new InventoryResultPoster(this, result, inv));
        }
    }
}
