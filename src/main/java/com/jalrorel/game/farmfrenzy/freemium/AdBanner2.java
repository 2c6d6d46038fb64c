/*
 * Picks a banner size and ad unit from the screen width and starts the shared overlay loop in
 * AdOverlay with a new instance of this class. That instance then supplies the AdView through the
 * create, load, reload and destroy hooks, which run on the UI thread. The static show and hide
 * calls only change the visibility flags that the loop polls, and release stops the loop and waits
 * for the view to be removed. Height and width are the ad's dp size times the screen density, so
 * callers can reserve room for it.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import javax.microedition.midlet.AppCtrl;

public final class AdBanner2
extends AdOverlay {
    public static int offsetX = 0;
    public static int offsetY = 0;
    public static int widthCache = 0;
    public static int heightCache = 0;
    public static int scaledOffsetX = 0;
    public static AdSize adSize;
    public static AdView adView2;
    public static int backgroundColor = 16240433;
    private static String legacyAdId = "YOUR_LEGACY_AD_ID";
    private static String adUnitId = "YOUR_DEFAULT_AD_UNIT_ID";
    public static boolean started = false;
    /** Set by the game (GameState) once its ads are on: the levels may then ask for the banner. */
    public static boolean ready = false;

    public static final void show(int hideInterval, int showInterval, int y2, boolean animate, boolean lazyInit) {
        // Leaderboard is chosen only when the game display is at least 1024 wide and the device
        // width plus 50 px exceeds 728 dp in pixels; e.g. at density 2 that is 1456 px, so a 1280
        // px device (1330) gets the standard banner.
        if (GameState.displayWidth >= 1024 && AppCtrl.deviceWidth + 50 > (int)((float)728 * AdBanner2.getDensity())) {
            adSize = AdSize.LEADERBOARD;
            adUnitId = "YOUR_LEADERBOARD_AD_UNIT_ID";
        } else {
            adSize = AdSize.BANNER;
            adUnitId = "YOUR_BANNER_AD_UNIT_ID";
        }
        // adSize and adUnitId are set before start2 decides anything, and start2 ignores the call
        // while a view exists or the loop is running.
        AdOverlay.start2(new AdBanner2(), hideInterval, showInterval, y2, animate, lazyInit);
    }

    /**
     * The banner as GameBoard drives it: the first call starts the loop with the stored settings,
     * and each call asks for the banner to be shown.
     */
    public static final void show() {
        // started keeps the loop from being started again on every call; release clears it so the
        // next show starts a fresh loop.
        if (!started) {
            started = true;
            // Uses the settings held in AdOverlay's static fields, which by default mean no
            // auto-hide, offset 180 and animation on.
            show(autoHideSeconds, autoShowSeconds, bottomOffset, animate, useAnimation);
        }
        AdOverlay.requestShow();
    }

    public static final void hide() {
        AdOverlay.requestHide();
    }

    public static int bannerHeight() {
        return getAdHeight();
    }

    /** Ends the banner loop at exit; waits at most about 2.7 s for the view to go. */
    public static final void release() {
        AdOverlay.waitUntilRemoved();
        started = false;
    }

    @Override
    protected void destroyView(View view) {
        // A failing destroy is swallowed so that AdOverlay's removal step still goes on to clear
        // its own reference to the view.
        try {
            ((AdView)view).destroy();
        }
        catch (Exception exception) {
        }
    }

    @Override
    protected AdView createAdView() {
        // Runs on the UI thread from AdOverlay's create command; the view is kept in adView2 so
        // reloadAd can reach it later, and the first load starts at once.
        adView2 = new AdView(AppCtrl.activity);
        adView2.setAdUnitId(adUnitId);
        adView2.setAdSize(adSize);
        adView2.setAdListener(new BannerAdListener(AppCtrl.activity));
        adView2.loadAd(this.buildRequest());
        return adView2;
    }

    @Override
    protected void reloadAd() {
        adView2.loadAd(this.buildRequest());
    }

    @Override
    protected void loadAdInto(View view) {
        ((AdView)view).loadAd(this.buildRequest());
    }

    final private AdRequest buildRequest() {
        return new AdRequest.Builder().build();
    }

    public static int getAdHeight() {
        // Banner is 50 dp tall and leaderboard 90 dp; at density 2 that gives 100 or 180 px.
        return (int)(AdBanner2.getDensity() * (float)(adSize == AdSize.BANNER ? 50 : 90));
    }

    public static int getAdWidth() {
        // Banner is 320 dp wide and leaderboard 728 dp; at density 2 that gives 640 or 1456 px.
        return (int)(AdBanner2.getDensity() * (float)(adSize == AdSize.BANNER ? 320 : 728));
    }

    public static float getDensity() {
        return density;
    }
}
