// Stand-in for the outside ad library's ad controller (README): with no ad network here it finds no ad
// unless the SDK's own controller (a subclass) fetches one.
package com.telbevio.external.mobileads;

import android.content.Context;

public class AdViewController {
    protected final Context context;
    protected final MoPubView view;

    public AdViewController(Context context, MoPubView view) {
        this.context = context;
        this.view = view;
    }

    public void loadAd() {
        adFailed();
    }

    protected void adLoaded() {
        MoPubInterstitial interstitial = view.getInterstitial();
        if (interstitial != null) {
            interstitial.e = MoPubInterstitial$b.READY;
        }
    }

    protected void adFailed() {
        MoPubInterstitial interstitial = view.getInterstitial();
        if (interstitial != null) {
            interstitial.e = MoPubInterstitial$b.NOT_READY;
        }
    }
}
