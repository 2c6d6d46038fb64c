package com.jalrorel.game.farmfrenzy.freemium;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/**
 * Reports the banner's load result to the AdOverlay loop, which waits for it: loaded means the
 * banner can show, failed means there is none to show.
 */
final class BannerAdListener extends AdListener {
    final Activity activity;

    BannerAdListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        AdOverlay.setLandscape(true);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        Log.i("AdOverlay", "banner failed to load: " + errorCode);
        AdOverlay.setLandscape(false);
    }
}
