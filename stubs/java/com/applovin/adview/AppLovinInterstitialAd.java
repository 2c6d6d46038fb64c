// Stand-in for AppLovin's interstitial (the AppLovin SDK is not served here): there is no ad
// server, so there is never an ad to show.
package com.applovin.adview;

import android.app.Activity;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static void show(Activity activity) {
    }
}
