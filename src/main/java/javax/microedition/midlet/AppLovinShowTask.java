/*
 * Runnable that shows an AppLovin interstitial on AppCtrl's activity. When ImageConfig.debugMode
 * is on, it first prints a log line.
 */
package javax.microedition.midlet;

import com.applovin.adview.AppLovinInterstitialAd;
import com.jalrorel.game.farmfrenzy.freemium.ImageConfig;

class AppLovinShowTask implements Runnable {
    final AppCtrl controller;

    AppLovinShowTask(AppCtrl _destination) {
        this.controller = _destination;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (ImageConfig.debugMode) {
            System.out.println("!!! showAppLovin()");
        }
        AppLovinInterstitialAd.show(AppCtrl.activity);
    }
}
