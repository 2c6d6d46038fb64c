/*
 * Runnable that shows the controller's interstitial if one is loaded, and flags that a new load is
 * needed afterwards. If none is loaded but a reload is flagged, it clears the flag and requests an
 * ad instead.
 */
package javax.microedition.midlet;

import com.google.android.gms.ads.AdRequest;

class AdMobShowTask implements Runnable {
    final AppCtrl controller;

    AdMobShowTask(AppCtrl _destination) {
        this.controller = _destination;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.controller.interstitialAd.isLoaded()) {
            AppCtrl.adMobNeedsReload = true;
            this.controller.interstitialAd.show();
        } else if (AppCtrl.adMobNeedsReload) {
            AppCtrl.adMobNeedsReload = false;
            this.controller.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }
}
