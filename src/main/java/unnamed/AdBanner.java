/*
 * Picks a banner size and ad unit for the current screen, then passes a new instance to the
 * inherited start4 routine, which works through the createAdView, attachView, reloadAd and
 * detachView overrides. createAdView stores the view in the static adView3, so reloadAd depends on
 * it having run first. getAdWidth and getAdHeight turn the chosen size into pixels using the
 * inherited density.
 */
package unnamed;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import javax.microedition.midlet.AppCtrl;

public final class AdBanner extends AdBannerTask {
    public static AdSize adSize;
    public static AdView adView3;
    private static String appKey = "YOUR_APP_KEY";
    private static String adUnitId = "YOUR_AD_UNIT_ID";

    public static int adMarginX = 0;
    public static int adMarginY = 0;
    public static int adOffsetX = 0;
    public static int adOffsetY = 0;

    public static int adState = 0;
    public static int adRequestCode = 16240433;
    public static boolean adShowing = false;

    public static final void showBanner(int x, int y, int height, boolean adMode, boolean maskHint) {
        // The leaderboard needs a screen width of at least 1024 and AppCtrl.u + 50 above 728
        // scaled by density; at density 2.0 that threshold is 1456, so AppCtrl.u must exceed 1406.
        if (GameScreen2.screenWidth >= 1024 && AppCtrl.u + 50 > (int) (getDensity() * 728.0F)) {
            adSize = AdSize.LEADERBOARD;
            adUnitId = "YOUR_LEADERBOARD_AD_UNIT_ID";
        } else {
            adSize = AdSize.BANNER;
            adUnitId = "YOUR_BANNER_AD_UNIT_ID";
        }

        start4(new AdBanner(), x, y, height, adMode, maskHint);
    }

    @Override
    protected void detachView(View view) {
        // Exceptions thrown by destroy are ignored so that detaching does not propagate them.
        try {
            ((AdView)view).destroy();
        } catch (Exception ex) {
        }

    }

    @Override
    protected AdView createAdView() {
        adView3 = new AdView(AppCtrl.x);
        adView3.setAdUnitId(adUnitId);
        adView3.setAdSize(adSize);
        adView3.setAdListener(new BannerAdListener(AppCtrl.x));
        adView3.loadAd(buildRequest());
        return adView3;
    }

    @Override
    protected void reloadAd() {
        adView3.loadAd(buildRequest());
    }

    @Override
    protected void attachView(View view) {
        ((AdView)view).loadAd(this.buildRequest());
    }

    private final AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }

    public static int getAdHeight() {
        float scale = getDensity();
        // Any size other than BANNER counts as 90 units high; at density 1.5 a banner is 50 * 1.5
        // = 75 pixels high.
        return (int)((adSize == AdSize.BANNER?50:90) * scale);
    }

    public static int getAdWidth() {
        float scale = getDensity();
        return (int)((adSize == AdSize.BANNER?320:728) * scale);
    }

    public static float getDensity() {
        return density;
    }
}
