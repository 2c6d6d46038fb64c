package javax.microedition.midlet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import host.AppRunner;
import host.BitmapSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The interstitial that the start creates: asked for, it gets the ad network's "no fill" through
 * AdMobListener (the stand-in has no ads), nothing is shown, and the game goes on.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi", shadows = BitmapSurface.class)
public class InterstitialAdTest {
    @Test
    public void askedInterstitialGetsNoFillAndTheGameGoesOn() {
        ActivityController<Application> controller = Robolectric.buildActivity(Application.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AppCtrl ctrl = (AppCtrl) AppCtrl.lifecycleListener;
        // The first load, posted at start, was answered "no fill": the next request loads again.
        assertTrue(AppCtrl.adMobNeedsReload);

        new AdMobShowTask(ctrl).run();
        assertFalse(ctrl.interstitialAd.isLoaded());
        assertFalse(AppCtrl.adMobNeedsReload);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppCtrl.adMobNeedsReload);
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
