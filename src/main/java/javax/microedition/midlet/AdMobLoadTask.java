/*
 * Runnable that requests a new interstitial on the controller. It clears adMobNeedsReload first,
 * so AdMobShowTask does not also request one.
 */
package javax.microedition.midlet;

import com.google.android.gms.ads.AdRequest;

class AdMobLoadTask implements Runnable {
    final AppCtrl controller;

    AdMobLoadTask(AppCtrl _destination) {
        this.controller = _destination;
    }

    @Override // java.lang.Runnable
    public void run() {
        AppCtrl.adMobNeedsReload = false;
        this.controller.interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
