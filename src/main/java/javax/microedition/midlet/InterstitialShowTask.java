/*
 * Runnable that shows an interstitial through AppCtrl.interstitialProvider, then clears the shared
 * fullScreenAdPending flag.
 */
package javax.microedition.midlet;

class InterstitialShowTask implements Runnable {
    final AppCtrl controller;

    InterstitialShowTask(AppCtrl _destination) {
        this.controller = _destination;
    }

    @Override // java.lang.Runnable
    public void run() {
        AppCtrl.interstitialProvider.showInterstitial();
        AppCtrl.fullScreenAdPending = false;
    }
}
