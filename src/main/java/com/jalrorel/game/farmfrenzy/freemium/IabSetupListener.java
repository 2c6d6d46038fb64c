package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Receives the outcome of IabHelper.startSetup.
 */
public interface IabSetupListener {
    void onIabSetupFinished(IabResult result);
}
