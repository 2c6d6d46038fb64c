/*
 * Callback that receives a billing IabResult together with its Inventory.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public interface ResultListener {
    void onResult(IabResult iabResult, Inventory inventory);
}
