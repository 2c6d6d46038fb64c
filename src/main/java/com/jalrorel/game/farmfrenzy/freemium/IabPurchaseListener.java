/*
 * Callback that receives the result and the purchased item once an in-app purchase finishes.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public interface IabPurchaseListener {
    public void onIabPurchaseFinished(IabResult result, Purchase item);
}
