/*
 * Logs the outcome of an AppLovin ad load: the error code when it fails, or a note that the ad may
 * now be shown.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

final class AdPreloadListener implements AppLovinAdLoadListener {
    @Override
    public void failedToReceiveAd(int errorCode) {
        GameState.debugLog("!!! Ad load failed.  " + errorCode);
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        GameState.debugLog("!!! Pre-load complete, you\'re now free to show.  ");
    }
}
