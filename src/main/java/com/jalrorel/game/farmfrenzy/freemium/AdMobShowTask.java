/*
 * Runnable that shows the owner's interstitial ad if one is loaded, and otherwise requests a new
 * one at most once per shown ad.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.google.android.gms.ads.AdRequest;

/**
 * Ad show task
 */
class AdMobShowTask implements Runnable
{
    final AppCtrl owner;

    AdMobShowTask(AppCtrl owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        if (owner.interstitialAd.isLoaded())
        {
            AppCtrl.alive = true;
            owner.interstitialAd.show();
        }
        else if (AppCtrl.alive)
        {
            AppCtrl.alive = false;
            // request a new ad
            owner.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
