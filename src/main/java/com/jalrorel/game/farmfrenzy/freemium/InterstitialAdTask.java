/*
 * Runnable that calls showInterstitial on AppCtrl.chartboost, then clears the shared
 * AppCtrl.waitingForUi flag.
 */
package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Shows an interstitial ad
 */
class InterstitialAdTask implements Runnable
{
    final AppCtrl owner;

    InterstitialAdTask(AppCtrl owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        AppCtrl.chartboost.showInterstitial();
        AppCtrl.waitingForUi = false;
    }
}
