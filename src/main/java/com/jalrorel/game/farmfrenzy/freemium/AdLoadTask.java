/*
 * Runnable that clears the shared AppCtrl.alive flag, then requests a new interstitial ad through
 * the owner's interstitialAd.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.google.android.gms.ads.AdRequest;

/**
 * Ad load task
 */
class AdLoadTask implements Runnable
{
    final AppCtrl owner;

    AdLoadTask(AppCtrl owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        AppCtrl.alive = false;
        owner.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
