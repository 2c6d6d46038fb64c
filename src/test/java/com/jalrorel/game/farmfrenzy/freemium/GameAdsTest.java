package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import host.AppRunner;
import host.BitmapSurface;

import java.time.Duration;

import javax.microedition.midlet.AppCtrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The game's ads past the licence check: the layer is set up on an activity (not resumed, so the
 * game itself does not start), and the ad networks (stand-ins) have no ads.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi", shadows = BitmapSurface.class)
public class GameAdsTest {
    @Before
    public void setUp() {
        new AppCtrl(Robolectric.buildActivity(Activity.class).create().get()).onCreate();
    }

    private static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void bannerGetsNoAdAndTheExitDoesNotWaitOnIt() {
        AdBanner2.show();
        run(1000);
        // Asked for, answered "no fill": the banner view stays hidden.
        assertNotNull(AdBanner2.adView2);
        assertEquals(View.GONE, AdBanner2.adView2.getVisibility());
        long start = System.currentTimeMillis();
        AdBanner2.release();
        assertTrue(System.currentTimeMillis() - start < 3000);
        // The banner thread, not stuck waiting for an answer, ends and removes its view.
        long end = System.currentTimeMillis() + 5000;
        while (AdBanner2.adView2.getParent() != null && System.currentTimeMillis() < end) {
            run(50);
        }
        assertNull(AdBanner2.adView2.getParent());
    }

    @Test
    public void rewardedAdButtonShowsTheNoAdNotice() {
        MonetizationHelper.showAd();
        assertEquals(1, GameState.noticeKind);
        assertEquals(40, GameState.noticeTimer);
    }
}
