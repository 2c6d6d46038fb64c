/*
 * Drives the game-side flyer task under Robolectric and checks the card dialog it shows and the
 * requests it sends to a local server. Each test gets a fresh Activity in setUp. runFlyerTask
 * hands that activity to the task through AppCtrl.activity. The test then waits until the latest
 * dialog shows the expected views, the server has received a request, or ScreensEndpoints.tracked
 * holds a path. One server lives in a static field for the whole class, so setUp clears the
 * tracked paths and the server's "ad" entry to give each test only its own requests and no ad
 * answer unless it sets one.
 */
package com.telbevio.sdk;

import static host.TestSupport.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbevio.external.mobileads.HtmlInterstitialWebView;
import com.telbevio.sdk.ui.ImageFlipper;

import host.AppRunner;
import host.TestSupport;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

/** The rewards SDK's flyer card and its ad layer, started by the layer's TelbeVioFlyerTask. */
@RunWith(AppRunner.class)
public class TelbeVioFlyerTest {
    /**
     * Started lazily by setUp and stopped once after the class; withNoCardTheGameGoesOn stops it
     * and stores a new one here, so tests after it still have a running server.
     */
    private static StandInServer server;
    private Activity activity;

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = StandInServer.start();
        }
        RuntimeEnvironment.getApplication().onCreate();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A path tracked by an earlier test would break the assertFalse on "/m/ad", and a leftover
        // "ad" answer would reach tests that never set one.
        ScreensEndpoints.tracked.clear();
        server.data().remove("ad");
    }

    /**
     * The supplier adds the server's received requests to the failure message, which shows how far
     * the task got before the wait ran out.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        TestSupport.await(condition, 600, () -> "timed out; requests: " + server.received);
    }

    /** Runs the layer's TelbeVioFlyerTask as the game does, with its activity. */
    private void runFlyerTask() throws Exception {
        // The activity must be set before the task runs; the task's class is loaded by name, its
        // no-argument constructor is made accessible, and run is called on the test thread.
        javax.microedition.midlet.AppCtrl.activity = activity;
        java.lang.reflect.Constructor<?> task = Class.forName("javax.microedition.midlet.TelbeVioFlyerTask").getDeclaredConstructor();
        task.setAccessible(true);
        ((Runnable) task.newInstance()).run();
    }

    /**
     * Null both before any dialog and once the latest one is dismissed, so the same helper serves
     * waits for the card to appear and to close.
     */
    private static View cardView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    private void setShowAds(boolean show) throws Exception {
        // Sets the "sh" flag under settings.ad, asks for the config again, and waits until the
        // app's ad flags report the same value, so the flyer task that follows sees it.
        server.data().getJSONObject("settings").getJSONObject("ad").put("sh", show);
        RequestManager.getInstance().sendConfigRequest(null);
        await(() -> ZeeApplication.getInstance().getAdFlags().getShowAds() == show);
    }

    @Test
    public void flyerCardShowsFlipsItsImagesAndSavesItsResult() throws Exception {
        final String[] done = new String[1];
        ZeeSdk.getInstance().signIn("farmer@example.com", "secret", new ResponseListener() {
            @Override public void onSuccess(ApiResponse response) { done[0] = "ok"; }
            @Override public void onError(ApiResponse response) { done[0] = "error"; }
        });
        await(() -> done[0] != null);
        // Read after sign-in and before the card, so the final check counts only the card's award:
        // 100 points before means 115 after.
        int before = server.accountByLogin("farmer@example.com").getInt("points");

        runFlyerTask();
        await(() -> cardView() != null && hasText(cardView(), "Spring flyer"));
        final ImageFlipper flipper = TestSupport.find(cardView(), ImageFlipper.class);
        final Set<View> shown = new HashSet<View>();
        // The flipper's first child is sampled on each poll; two distinct views in the set mean it
        // has changed image at least once.
        await(() -> {
            if (flipper.getChildCount() > 0) {
                shown.add(flipper.getChildAt(0));
            }
            return shown.size() >= 2;
        });
        await(() -> hasText(cardView(), "Points earned: 15"));
        assertEquals(before + 15, server.accountByLogin("farmer@example.com").getInt("points"));
        ZeeSdk.getInstance().clearToken();
    }

    @Test
    public void withAdsOffTheInterstitialIsNotAskedFor() throws Exception {
        setShowAds(false);
        runFlyerTask();
        await(() -> cardView() != null && hasText(cardView(), "Spring flyer"));
        // Waiting for the card request first means the task got past loading its content, so a
        // missing ad path is not just a task that has not got that far yet.
        await(() -> server.received.contains("card"));
        assertFalse(ScreensEndpoints.tracked.contains("/m/ad"));
    }

    @Test
    public void vastAnswerIsParsedAndItsPlayerReportsProgress() throws Exception {
        setShowAds(true);
        server.data().put("ad", new JSONObject().put("type", "vast").put("click", "http://127.0.0.1/click"));
        runFlyerTask();
        await(() -> ScreensEndpoints.tracked.contains("/m/ad"));
        await(() -> cardView() != null && TestSupport.find(cardView(), VideoPlayer.class) != null);
        VideoPlayer player = TestSupport.find(cardView(), VideoPlayer.class);
        assertTrue(shadowOf(player).getVideoPath().endsWith("/media/ad.mp4"));
        // Setting a 10000 ms duration and firing onPrepared by hand stand for the media being
        // ready, which the wait below expects to bring the impression and start events.
        shadowOf(player).setDuration(10000);
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        await(() -> ScreensEndpoints.tracked.contains("/track/impression") && ScreensEndpoints.tracked.contains("/track/start"));
        // 6000 of 10000 is past the half, 5000, so the midpoint event is due.
        player.seekTo(6000);
        await(() -> ScreensEndpoints.tracked.contains("/track/midpoint"));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void theCloseButtonClosesTheCard() throws Exception {
        runFlyerTask();
        await(() -> cardView() != null && hasText(cardView(), "Spring flyer"));
        View root = cardView();
        View close = button(root, "Close");
        // the card is higher than the screen: a drag brings its last button up, and a tap on it closes the card
        TestSupport.touch(root, 100, 300, 100, 0);
        TestSupport.touch(root, 100, 300, 100, 0);
        int[] at = new int[2];
        close.getLocationInWindow(at);
        // The button's vertical middle in window coordinates; the assertion checks that the drags
        // left it inside the root, which is at most 360 high on this screen.
        int y = at[1] + close.getHeight() / 2;
        assertTrue("on screen at " + y, close.getHeight() > 0 && y > 0 && y < root.getHeight() && root.getHeight() <= 360);
        TestSupport.touch(root, at[0] + close.getWidth() / 2, y, at[0] + close.getWidth() / 2, y);
        await(() -> cardView() == null && server.received.contains("card_done"));
    }

    /**
     * Depth-first search for the first view whose text equals the given string exactly; a Button
     * is a TextView, so buttons are found too, hidden or not, and null comes back when none
     * matches.
     */
    private static View button(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }


    @Test
    public void mraidAnswerRunsInTheCardsWebView() throws Exception {
        setShowAds(true);
        server.data().put("ad", new JSONObject().put("type", "mraid").put("click", "http://127.0.0.1/click"));
        runFlyerTask();
        await(() -> cardView() != null && TestSupport.find(cardView(), HtmlInterstitialWebView.class) != null);
        // The markup loaded into the interstitial web view with a base URL must reference mraid.js
        // and carry the ad's click URL.
        String html = shadowOf(TestSupport.find(cardView(), HtmlInterstitialWebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("mraid.js") && html.contains("http://127.0.0.1/click"));
    }

    @Test
    public void withNoCardTheGameGoesOn() throws Exception {
        // With the server stopped the task gets no card; after a second of main-looper time
        // neither a showing dialog nor a finishing activity may follow, and the finally block
        // restarts the server even when an assertion fails.
        server.stop();
        try {
            runFlyerTask();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(cardView() == null);
            assertFalse(activity.isFinishing());
        } finally {
            server = StandInServer.start();
        }
    }
}
