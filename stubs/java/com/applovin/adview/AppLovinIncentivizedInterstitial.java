// Stand-in for AppLovin's rewarded ("incentivized") interstitial (the AppLovin SDK is not served
// here). There is no ad server: no ad is ever ready, and each preload is answered "no fill"
// through the listener, posted on the main thread.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

public final class AppLovinIncentivizedInterstitial {
    /** The error code of an answer with no ad. */
    public static final int NO_FILL = 204;

    public AppLovinIncentivizedInterstitial(Context context) {
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    public void preload(final AppLovinAdLoadListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.failedToReceiveAd(NO_FILL);
                }
            });
        }
    }

    /** No ad is ever ready, so nothing is shown. */
    public void show(Activity activity, AppLovinAdDisplayListener listener) {
    }
}
