// Stand-in for the outside ad library's interstitial (renamed package, obfuscated member names; README).
// Only the members the SDK calls; show() marks a loaded ad as shown, the SDK draws it.
package com.telbevio.external.mobileads;

import android.app.Activity;

public class MoPubInterstitial {
    /** The interstitial's ad view. */
    public MoPubView a_3;
    /** The adapter of a custom event, if one is loaded. */
    public InterstitialAdapter b_3;
    /** The listener told when the ad shows. */
    public MoPubInterstitial$a c_3;
    public MoPubInterstitial$b e = MoPubInterstitial$b.NOT_READY;
    /** Destroyed. */
    public boolean f;
    protected final Activity activity;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        a_3 = new MoPubView(activity);
        a_3.interstitial = this;
    }

    public Activity getActivity() {
        return activity;
    }

    public boolean show() {
        if (e != MoPubInterstitial$b.READY) {
            return false;
        }
        e = MoPubInterstitial$b.SHOWING;
        if (c_3 != null) {
            c_3.a(System.currentTimeMillis());
        }
        return true;
    }

    public void destroy() {
        f = true;
        if (b_3 != null) {
            b_3.g();
            b_3 = null;
        }
        e = MoPubInterstitial$b.DESTROYED;
    }
}
