package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalrorel.game.farmfrenzy.freemium.ImageConfig;
import com.jalrorel.game.farmfrenzy.freemium.MidletView;
import com.jalrorel.game.farmfrenzy.freemium.MidletViewCanvas;
import com.jalrorel.game.farmfrenzy.freemium.MidletViewOGL;
import com.jalrorel.game.farmfrenzy.freemium.gameMIDlet;

import java.io.InputStream;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.GameScreen;
import javax.microedition.lcdui.ScreenManager;
import javax.microedition.lcdui.ThreadUtils;

/**
 * Joins the Application activity to the midlet: it owns the activity, the device size, the root
 * layout and the game view, creates the midlet and drives its lifecycle from the activity's
 * callbacks, paints the current canvas into the game view each frame on its own thread, opens
 * assets and hands on activity results and back presses. It also holds the flags and views that
 * the layer's ad tasks read.
 */
public class AppCtrl implements AdCallback {
    /** Milliseconds between two frames of the paint loop. */
    private static final long FRAME_MS = 40L;
    private static final int SYNC_REQUEST = 0x5C;

    public static Activity activity = null;
    public static int deviceWidth = 0;
    public static int deviceHeight = 0;
    public static float scaleX = 1.0f;
    public static float scaleY = 1.0f;
    public static boolean largeScreen = false;
    public static volatile boolean paused = true;
    /** Set from the assets "iFr" (SMS payments) and "oGu" (presage ads) by Application. */
    public static boolean smsEnabled = false;
    public static boolean presageEnabled = false;
    public static boolean presageAdPending = false;
    public static boolean adMobNeedsReload = false;
    public static boolean fullScreenAdPending = false;
    public static View bannerView = null;
    public static int bannerTopMargin = 0;
    /** Set once a banner view exists; bannerWidth is its width in pixels. */
    public static boolean bannerEnabled = false;
    public static int bannerWidth = 0;
    public static AppLovinIncentivizedInterstitial incentivizedAd = null;
    public static Chartboost interstitialProvider = new Chartboost();
    /** -1 when the device's screen is one the game does not support (it then says so). */
    public static int screenSupport = 0;
    /** Flags the game reads (MonetizationHelper.isFlagSet) and sets (nextCounter). */
    public static boolean optionFlag = false;
    public static boolean counterUsed = false;
    public static int telbeVioPoints = 0;
    public static int telbeVioInterval = 0;
    public static long telbeVioLastSent = 0L;
    public static AdCallback lifecycleListener = null;
    public static MidletView gameView = null;
    public static BaseMidlet midlet = null;
    private static RelativeLayout rootLayout = null;
    private static RelativeLayout overlay = null;
    /** The controller the ad tasks are made for. */
    private static AppCtrl current = null;

    private static final Object syncLock = new Object();
    private static boolean syncWaiting = false;
    private static Intent syncResult = null;

    public InterstitialAd interstitialAd = null;
    private Thread frameThread = null;
    private volatile boolean running = false;

    public AppCtrl(Activity a) {
        // Set before any midlet class loads: BaseMidlet's constructor reads it.
        activity = a;
        lifecycleListener = this;
        current = this;
    }

    public void onCreate() {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        deviceWidth = dm.widthPixels;
        deviceHeight = dm.heightPixels;
        rootLayout = new RelativeLayout(activity);
        // GL images (ImageConfig.localOnly) need the GL view; plain bitmaps draw on the canvas one.
        gameView = ImageConfig.localOnly ? new MidletViewOGL(activity) : new MidletViewCanvas(activity);
        rootLayout.addView(gameView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // the game's banner (AdBanner2) lays itself out in a layout of its own over the game view
        overlay = new RelativeLayout(activity);
        rootLayout.addView(overlay, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // the layer's banner, which BannerVisibilityTask shows at the screen's edge: hidden until asked
        AdView banner = new AdView(activity);
        banner.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        banner.setAdSize(AdSize.BANNER);
        banner.setVisibility(View.GONE);
        rootLayout.addView(banner);
        banner.loadAd(new AdRequest.Builder().build());
        bannerView = banner;
        bannerWidth = (int) (320 * dm.density);
        bannerEnabled = true;
        activity.setContentView(rootLayout);
        gameView.requestFocus();
        createIncentivizedAd();
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdMobListener(this));
        activity.runOnUiThread(new AdMobLoadTask(this));
        midlet = new gameMIDlet();
        if (presageEnabled) {
            activity.runOnUiThread(new PresageLoadTask(this));
        }
    }

    public void onStart() {
    }

    public void onResume() {
        paused = false;
        midlet.transitionTo(1);
        // The started midlet has registered its hibernate listener: it gets the saved state, once.
        Application.hibernateRestore();
        // points still held since the last level go out once the interval allows
        sendTelbeVioPoints(0, 0);
        if (frameThread == null) {
            running = true;
            frameThread = new Thread(this::frames, "midlet-frames");
            frameThread.start();
            // Once the game has started: the rewards SDK's flyer card (none shows without one).
            activity.runOnUiThread(new TelbeVioFlyerTask());
        }
    }

    public void onPause() {
        paused = true;
        midlet.transitionTo(2);
    }

    public void onStop() {
    }

    public void onDestroy() {
        running = false;
        frameThread = null;
        midlet.destroyApp(true);
    }

    /** The paint loop: the current canvas is painted into the game view once a frame. */
    private void frames() {
        while (running) {
            long start = System.currentTimeMillis();
            GameScreen d = getDisplay();
            if (!paused && d != null) {
                gameView.render(d);
            }
            long left = FRAME_MS - (System.currentTimeMillis() - start);
            ThreadUtils.sleep(left > 1 ? left : 1);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SYNC_REQUEST) {
            synchronized (syncLock) {
                syncResult = resultCode == Activity.RESULT_OK ? data : null;
                syncWaiting = false;
                syncLock.notifyAll();
            }
            return;
        }
        ThreadUtils.dispatchResult(requestCode, resultCode, data);
    }

    /**
     * A back press the game view did not take (it has no focus) goes to the current canvas as the
     * BACK key; without a canvas the activity handles it.
     */
    public boolean handleBackPressed() {
        GameScreen d = getDisplay();
        if (d == null) {
            return false;
        }
        d.keyPressed(1048560);
        d.keyReleased(1048560);
        return true;
    }

    /** The midlet has ended (notifyDestroyed): the activity closes. */
    @Override
    public void onDestroyed() {
        activity.finish();
    }

    @Override
    public void onPaused() {
    }

    /** The stats service MonetizationHelper starts and stops (w.n; a stand-in, stubs/java). */
    public static final Stats w = new Stats();

    /** Ends the midlet and closes the activity. */
    public static void exit() {
        activity.runOnUiThread(() -> {
            midlet.destroyApp(true);
            activity.finish();
        });
    }

    /** The incentivized ad, made when missing. */
    public static void createIncentivizedAd() {
        if (incentivizedAd == null) {
            incentivizedAd = new AppLovinIncentivizedInterstitial(activity);
        }
    }

    /** A store/statistics request of the game: the event path with its value, logged as an event. */
    public static void sendStoreRequest(String type, String unused, String path, String value, String[][] params) {
        ThreadUtils.logEvent(path, type + (value == null ? "" : "," + value));
    }

    /**
     * An interstitial between levels (MonetizationHelper.tryShowAd): each network's is asked for on
     * the main thread; one that has none shows nothing, and the game goes on. Before the
     * controller exists there is no ad layer to ask.
     */
    public static void showInterstitial() {
        if (current == null) {
            return;
        }
        fullScreenAdPending = true;
        activity.runOnUiThread(new AdMobShowTask(current));
        activity.runOnUiThread(new AppLovinShowTask(current));
        activity.runOnUiThread(new DirectTapShowTask(current));
        activity.runOnUiThread(new InterstitialShowTask(current));
    }

    /**
     * A finished level's points and the seconds it took, handed to the rewards SDK by the layer's
     * TelbeVioPointsTask on the main thread; they add up until the task has sent them.
     */
    public static void sendTelbeVioPoints(final int points, final int seconds) {
        activity.runOnUiThread(() -> {
            telbeVioPoints += points;
            telbeVioInterval += seconds;
            long sent = telbeVioLastSent;
            new TelbeVioPointsTask().run();
            if (telbeVioLastSent != sent) {
                telbeVioPoints = 0;
                telbeVioInterval = 0;
            }
        });
    }

    /** Shows or hides the banner view (BannerVisibilityTask) on the main thread. */
    public static void showBanner(boolean visible, int position, int param) {
        activity.runOnUiThread(new BannerVisibilityTask(visible));
    }

    /** The current canvas, or null when none (or another kind of displayable) is shown. */
    public static GameScreen getDisplay() {
        Displayable d = ScreenManager.forMidlet(midlet).getCurrent();
        return d instanceof GameScreen ? (GameScreen) d : null;
    }

    /** The layout over the game view, where the game's banner goes. */
    public static ViewGroup getOverlay() {
        return overlay;
    }

    /** Opens an asset by its MIDP resource path ("/a/b.png" is asset "a/b.png"); null if none. */
    public static InputStream openResource(String name) {
        try {
            return activity.getAssets().open(name.startsWith("/") ? name.substring(1) : name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts an activity for its result and waits for it; the result's data, or null when it was
     * not RESULT_OK. Called off the main thread.
     */
    public static Intent startActivityForResultSync(Intent intent) {
        synchronized (syncLock) {
            syncWaiting = true;
            syncResult = null;
            activity.runOnUiThread(() -> activity.startActivityForResult(intent, SYNC_REQUEST));
            while (syncWaiting) {
                try {
                    syncLock.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return syncResult;
        }
    }
}
