// Stand-in for Google Mobile Ads' AdListener (the legacy com.google.android.gms.ads API), which
// no registry here serves: the callbacks the game's listeners override, each doing nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
