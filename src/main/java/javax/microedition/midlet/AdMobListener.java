/*
 * Tracks the interstitial state for AppCtrl through the shared static flag adMobNeedsReload. A
 * successful load clears the flag, while a failed load, opening the ad or leaving the app sets it,
 * so AdMobShowTask requests a fresh ad next time. When the ad closes, the next one is requested at
 * once on the controller's interstitial.
 */
package javax.microedition.midlet;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdMobListener extends AdListener {
    final AppCtrl controller;

    AdMobListener(AppCtrl _destination) {
        this.controller = _destination;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLoaded() {
        AppCtrl.adMobNeedsReload = false;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdFailedToLoad(int errorCode) {
        AppCtrl.adMobNeedsReload = true;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdClosed() {
        AppCtrl.adMobNeedsReload = false;
        this.controller.interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdLeftApplication() {
        AppCtrl.adMobNeedsReload = true;
    }

    @Override // com.google.android.gms.ads.AdListener
    public void onAdOpened() {
        AppCtrl.adMobNeedsReload = true;
    }
}
