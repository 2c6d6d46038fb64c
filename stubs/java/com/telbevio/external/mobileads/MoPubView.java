// Stand-in for the outside ad library's ad view (renamed package, obfuscated member names; README).
// Only the members the SDK calls: its controller comes from the SDK's factory, and b() asks it for an ad.
package com.telbevio.external.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

import com.telbevio.sdk.Entity;

public class MoPubView extends FrameLayout {
    public AdViewController a;
    MoPubInterstitial interstitial;

    public MoPubView(Context context) {
        super(context);
        a = Entity.create(context, this);
    }

    public MoPubInterstitial getInterstitial() {
        return interstitial;
    }

    /** Loads an ad. */
    public void b() {
        if (a != null) {
            a.loadAd();
        }
    }
}
