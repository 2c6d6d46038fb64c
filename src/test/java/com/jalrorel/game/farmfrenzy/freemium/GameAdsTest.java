package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.weltaren.server.WeltarenStandInServer;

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
    public void aLevelAsksForTheBannerWhichGetsNoAdAndTheExitEndsIt() throws Exception {
        // the offer wall that the game joins as it loads answers from this machine
        WeltarenStandInServer offerWall = WeltarenStandInServer.start(0);
        // the game loads as the midlet's start has it, with the shipped settings: its ads are on
        ResourcesCache.strings.clear();
        ResourcesCache.loadStrings("translate", true);
        GameState.mode = 2;
        GameState game = new GameState(gameMIDlet.instance);
        gameMIDlet.gameState = game;
        for (int k = 0; k < 10; k++) {
            game.tick();
        }
        assertTrue(GameState.adsEnabled);
        // and the publisher's online-services client is made, offline
        assertTrue(GameState.isReady());
        assertFalse(MonetizationHelper.isServiceReady());
        // a level leaves its goals panel: play starts, and the board asks for the banner
        game.startLevel(0, false);
        game.level.restartLevel();
        // the banner comes with the board's promo icon, in its cycle of 250 frames
        for (int k = 0; k < 260 && !AdBanner2.started; k++) {
            game.tick();
        }
        assertTrue(AdBanner2.started);
        run(1000);
        // Asked for and answered "no fill" through its listener: the banner stays hidden.
        assertNotNull(AdBanner2.adView2);
        assertEquals(View.GONE, AdBanner2.adView2.getVisibility());
        assertFalse(AdOverlay.visibleState);
        // the level goes on
        assertEquals(1, GameState.mode);
        long start = System.currentTimeMillis();
        gameMIDlet.instance.destroyApp(true);
        assertTrue(System.currentTimeMillis() - start < 3000);
        // The exit ends the banner thread, not stuck waiting for an answer, and it removes its view.
        long end = System.currentTimeMillis() + 5000;
        while (AdBanner2.adView2.getParent() != null && System.currentTimeMillis() < end) {
            run(50);
        }
        assertNull(AdBanner2.adView2.getParent());
        offerWall.stop();
    }

    @Test
    public void theLayersBannerShowsAndHidesAtTheGamesCall() {
        MonetizationHelper.setBannerVisible(true, 0, 0);
        run(100);
        assertEquals(View.VISIBLE, AppCtrl.bannerView.getVisibility());
        MonetizationHelper.setBannerVisible(false, -1, -1);
        run(100);
        assertEquals(View.GONE, AppCtrl.bannerView.getVisibility());
    }

    @Test
    public void rewardedAdButtonShowsTheNoAdNotice() {
        MonetizationHelper.showAd();
        assertEquals(1, GameState.noticeKind);
        assertEquals(40, GameState.noticeTimer);
    }
}
