/*
 * Runs the rewards SDK's requests against a local StandInServer that all tests in the class share,
 * started once before them and stopped after. Each test first resets RequestManager's static point
 * counters, signs in through ZeeSdk where an account is needed, and waits with await on conditions
 * that the SDK's background requests satisfy, reading balances straight from the server's account
 * data. Point tests advance the main looper clock by 61 seconds so the send interval has passed,
 * and clear the token in finally so the next test starts signed out. The failure test starts and
 * at once stops a second server, then sets the base URL back to the shared one.
 */
package com.telbevio.sdk;

import static host.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.text.format.Time;

import com.jalrorel.game.farmfrenzy.freemium.R;

import host.AppRunner;

import javax.microedition.midlet.AppCtrl;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The rewards SDK's jobs without screens, against the stand-in server. */
@RunWith(AppRunner.class)
public class TelbeVioCoreTest {
    /**
     * Static because JUnit's class-level hooks must be static; every test talks to this one
     * instance.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The point counters are the process's own; each test starts as a fresh process would. */
    @Before
    public void freshPointCounters() {
        RequestManager.lastSendTime = new Time();
        RequestManager.points = 0;
        RequestManager.accumulatedTime = 0;
    }

    private static void signIn() throws Exception {
        // A one-element array lets the anonymous listener write a result that the enclosing method
        // reads.
        final String[] token = new String[1];
        ZeeSdk.getInstance().signIn("farmer@example.com", "secret", new ResponseListener() {
            @Override public void onSuccess(ApiResponse response) { token[0] = ((TokenResponse) response).getToken(); }
            // An error also fills token, so await ends and the assertEquals below fails with the
            // error code in view.
            @Override public void onError(ApiResponse response) { token[0] = "error " + response.getErrorCode(); }
        });
        await(() -> token[0] != null);
        assertEquals(token[0], ZeeSdk.getInstance().getToken());
    }

    private static int balance() throws Exception {
        // Reads the balance from the server's own account data, not from anything the SDK has
        // cached.
        return server.accountByLogin("farmer@example.com").getInt("points");
    }

    @Test
    public void appStartSendsInitAndAppliesSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Zeroed first so the wait below only ends once the server's settings have set it to 60.
        RequestManager.pointsSendTimeout = 0;
        server.received.clear();
        // Running onCreate again replays the app's start, which sends init.
        app.onCreate();
        await(() -> RequestManager.pointsSendTimeout == 60);
        assertTrue(server.received.contains("init"));
        assertTrue(SdkManager.getInstance().wasInitialized());
        // a udid from the server is cached with the time the other ids were fetched, which dates the next refresh
        UdidApi cache = SdkManager.getConfig().openUdidStore(RequestManager.getBaseUrl());
        await(() -> cache.getUdid().udid != null && cache.getSocialUpdateTime() > 0);
        // Cleared so the fetch thread run next starts without a udid held in memory.
        UdidManager.udid = null;
        boolean[] ready = new boolean[1];
        // run() is called directly, so the fetch executes on this thread and not on a new one.
        new UdidFetchThread(UdidManager.getInstance(), app, () -> ready[0] = true).run();
        await(() -> ready[0]);
        // The social update time is still set after the refetch.
        assertTrue(cache.getSocialUpdateTime() > 0);
    }

    @Test
    public void reportedPointsGrowTheBalance() throws Exception {
        signIn();
        try {
            int before = balance();
            // the server's interval (psr) passes on the device's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            // a finished level's score and seconds, as the game hands them to the layer
            AppCtrl.activity = Robolectric.buildActivity(Activity.class).setup().get();
            // Cleared before the send, since AppCtrl's statics are shared by every test in this
            // process.
            AppCtrl.telbeVioLastSent = 0;
            // 15 points for a 60-second level.
            AppCtrl.sendTelbeVioPoints(15, 60);
            // Waits until the server holds the 15 points and nothing is left pending on the game
            // side.
            await(() -> balance() == before + 15 && AppCtrl.telbeVioPoints == 0);
            assertTrue(server.received.contains("igp"));
            // No listener is passed; the test polls getUserInfo instead.
            ZeeSdk.getInstance().fetchUserInfo(null);
            await(() -> ZeeSdk.getInstance().getUserInfo() != null && ZeeSdk.getInstance().getUserInfo().getPoints() == before + 15);
        } finally {
            ZeeSdk.getInstance().clearToken();
        }
    }

    @Test
    public void pointsWithinTheIntervalWaitForTheNextSend() throws Exception {
        signIn();
        try {
            int before = balance();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            // true means the 5 points went out at once because the interval had passed.
            assertTrue(TelbeVio.sendPoints(5, 30));
            await(() -> balance() == before + 5 && RequestManager.points == 0);
            // within the interval the points are held, then go with the next send
            assertFalse(TelbeVio.sendPoints(7, 30));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            // After another 61 s the held 7 go out with these 4, so the balance reaches before + 5
            // + 7 + 4 = before + 16.
            assertTrue(TelbeVio.sendPoints(4, 30));
            await(() -> balance() == before + 16);
        } finally {
            ZeeSdk.getInstance().clearToken();
        }
    }

    @Test
    @Config(qualifiers = "de")
    public void languagePackReplacesAString() throws Exception {
        // a new user's German device: the app's start asks for a pack and downloads it
        Application app = RuntimeEnvironment.getApplication();
        // Signed out, the account holds no language choice, so the device locale decides which
        // pack is requested.
        ZeeSdk.getInstance().clearToken();
        try {
            // Waits for the download that the app's start began to reach version 2.
            await(() -> LocaleLoader.getInstance().getVersion() == 2);
            assertEquals("Ein-/Ausgabefehler. Bitte versuchen Sie es erneut.",
                    ErrorMessages.getErrorMessage(-258, null, new LocalizedContextWrapper(app)));
        } finally {
            // Saves version 1 again so later tests do not start with pack 2 already recorded.
            LocaleLoader.getInstance().saveVersion(1, 0);
        }
    }

    @Test
    public void languagePackThatTheServerLacksIsReportedFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String[] result = new String[1];
        // the stand-in's data holds no pack 3
        LocaleLoader.getInstance().loadLocale(app, 3, new LanguageChangeListener() {
            @Override public void onLoaded() { result[0] = "loaded"; }
            @Override public void onFailed() { result[0] = "failed"; }
        });
        await(() -> result[0] != null);
        assertEquals("failed", result[0]);
    }

    @Test
    public void failedRequestShowsTheSdkError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A second server is started and stopped at once, leaving the SDK unable to reach it.
        StandInServer.start().stop();
        try {
            final ApiResponse[] failure = new ApiResponse[1];
            ZeeSdk.getInstance().signIn("farmer@example.com", "secret", new ResponseListener() {
                @Override public void onSuccess(ApiResponse response) { }
                @Override public void onError(ApiResponse response) {
                    failure[0] = response;
                    // showError raises the toast that the assertion below reads.
                    ErrorMessages.showError(response.getErrorCode(), response.getErrorMessage(), app);
                }
            });
            await(() -> failure[0] != null);
            assertEquals(app.getString(R.string.zee_io_error), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the base URL to the shared server so later tests reach it again.
            RequestManager.setBaseUrl(server.url() + "/api");
        }
    }
}
