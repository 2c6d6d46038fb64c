package javax.microedition.midlet;

import com.applovin.adview.AppLovinInterstitialAd;

class AppLovinShowTask implements Runnable {
    final AppCtrl controller;

    AppLovinShowTask(AppCtrl _destination) {
        this.controller = _destination;
    }

    /**
     * Shows the interstitial on the shared activity and logs only in debug mode.
     */
    @Override // java.lang.Runnable
    public void run() {
        if (AppConfig.debugEnabled) {
            System.out.println("!!! showAppLovin()");
        }
        AppLovinInterstitialAd.show(AppCtrl.activity);
    }
}
