/*
 * Starts the game's Application activity against a local server that is started once for the
 * class. It then polls until a showing dialog contains the text Spring flyer. Last, it checks that
 * the server saw a card request and that the activity is still running.
 */
package javax.microedition.midlet;

import static host.TestSupport.hasText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.jalrorel.game.farmfrenzy.freemium.ImageConfig;
import com.telbevio.sdk.StandInServer;

import host.AppRunner;
import host.BitmapSurface;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Once the game has started, AppCtrl posts the flyer task: the rewards SDK asks its server for card 291 and shows it. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi", shadows = BitmapSurface.class)
public class FlyerTaskTest {
    /**
     * Shared by the class: started before the first test and stopped after the last, so its
     * received log holds the requests of the whole run.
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

    private static boolean cardShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, and each one's decor view tree is searched for a
            // TextView containing the text.
            if (d.isShowing() && hasText(d.getWindow().getDecorView(), "Spring flyer")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startPostsTheFlyerTaskWhichShowsCard291() throws Exception {
        ImageConfig.localOnly = false;
        ActivityController<Application> controller = Robolectric.buildActivity(Application.class).setup();
        // Up to 500 steps of 10 ms of looper time plus 10 ms of real sleep, roughly five seconds
        // at most, leaving early once the card shows.
        for (int i = 0; i < 500 && !cardShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The failure message prints what the server received, so a missing card request can be
        // told apart from a card that never showed.
        assertTrue("requests: " + server.received, server.received.contains("card") && cardShown());
        assertFalse(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
