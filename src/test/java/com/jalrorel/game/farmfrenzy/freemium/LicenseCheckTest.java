package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import host.AppRunner;
import host.BitmapSurface;

import java.time.Duration;

import javax.microedition.midlet.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The licence gate from the start: Google Play licensing (a stand-in that always refuses)
 * refuses, the check stores its failing value, shows its dialog, and the app closes.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi", shadows = BitmapSurface.class)
public class LicenseCheckTest {
    @Test
    public void refusedLicenceShowsItsDialogAndClosesTheApp() {
        ActivityController<Application> controller = Robolectric.buildActivity(Application.class).setup();
        long end = System.currentTimeMillis() + 30000;
        while ((LicenseChecker.dialog == null || !LicenseChecker.dialog.isShowing()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(LicenseChecker.dialog);
        // A scale of 4 stores 12 for a licensed game and 20 otherwise.
        assertEquals("20", LicenseChecker.cache.get(new String(LicenseChecker.cacheKey)));

        LicenseChecker.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        end = System.currentTimeMillis() + 10000;
        while (!controller.get().isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(controller.get().isFinishing());
    }
}
