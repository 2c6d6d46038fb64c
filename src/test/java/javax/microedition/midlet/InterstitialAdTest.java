package javax.microedition.midlet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jalrorel.game.farmfrenzy.freemium.MonetizationHelper;

import host.AppRunner;
import host.BitmapSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The interstitial that AppCtrl creates at start: asked for, it gets the ad network's "no fill"
 * through AdMobListener (the stand-in has no ads), nothing is shown, and the game goes on. Between
 * levels the game asks each network's interstitial through AppCtrl.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi", shadows = BitmapSurface.class)
public class InterstitialAdTest {
    @Test
    public void askedInterstitialGetsNoFillAndTheGameGoesOn() {
        // The layer set up on an activity that is not resumed, so the game itself does not start.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppCtrl ctrl = new AppCtrl(activity);
        ctrl.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The first load, posted at start, was answered "no fill": the next request loads again.
        assertTrue(AppCtrl.adMobNeedsReload);

        new AdMobShowTask(ctrl).run();
        assertFalse(ctrl.interstitialAd.isLoaded());
        assertFalse(AppCtrl.adMobNeedsReload);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppCtrl.adMobNeedsReload);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void betweenLevelsEachNetworkIsAskedAndTheGameGoesOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AppCtrl ctrl = new AppCtrl(activity);
        ctrl.onCreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(MonetizationHelper.tryShowAd());
        // AdMob was asked (its "no fill" flags a reload); DirectTap and the provider cleared the flag.
        assertFalse(AppCtrl.adMobNeedsReload);
        assertFalse(AppCtrl.fullScreenAdPending);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppCtrl.adMobNeedsReload);
        assertFalse(activity.isFinishing());
    }
}
