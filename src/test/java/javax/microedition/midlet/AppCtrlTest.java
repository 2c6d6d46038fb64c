/*
 * Drives the game's Application activity through Robolectric and checks what the midlet layer does
 * with it: the static AppCtrl fields it sets up, frames painted onto the game view's surface,
 * touches and keys passed on to the current canvas, and pause and resume reaching the midlet. Each
 * test sets up a fresh activity and lets looper and time run. Tests that need a known canvas put
 * Screen in the game's place through ScreenManager.
 */
package javax.microedition.midlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jalrorel.game.farmfrenzy.freemium.ImageConfig;
import com.jalrorel.game.farmfrenzy.freemium.MidletViewCanvas;
import com.jalrorel.game.farmfrenzy.freemium.gameMIDlet;

import host.AppRunner;
import host.BitmapSurface;

import java.time.Duration;

import javax.microedition.lcdui.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ScreenManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start chain: Application, AppCtrl, the midlet's lifecycle, the frame loop and input. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi", shadows = BitmapSurface.class)
public class AppCtrlTest {
    private ActivityController<Application> controller;

    /** A canvas shown in the game's place: it paints itself green and keeps the last input it got. */
    static class Screen extends GameScreen {
        /**
         * Volatile, so counts and input written by whichever thread paints or delivers events are
         * seen by the test thread's assertions.
         */
        volatile int paints;
        volatile int key;
        volatile int pointerX = -1;
        volatile int pointerY = -1;

        @Override
        protected void paint(Graphics g) {
            g.setColor(0x00FF00);
            g.fillRect(0, 0, width, height);
            paints++;
        }

        @Override
        public void keyPressed(int keyCode) {
            key = keyCode;
        }

        @Override
        public void pointerPressed(int x, int y) {
            pointerX = x;
            pointerY = y;
        }
    }

    @Before
    public void setUp() {
        ImageConfig.localOnly = false;
        controller = Robolectric.buildActivity(Application.class).setup();
        // A first 100 ms lets the start work posted during setup run before any test looks at
        // AppCtrl.
        run(100);
    }

    @After
    public void tearDown() {
        // Puts the game's own state back as current, undoing show(), before the activity is
        // paused, stopped and destroyed.
        ScreenManager.forMidlet(AppCtrl.midlet).setCurrent(gameMIDlet.gameState);
        controller.pause().stop().destroy();
    }

    private void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        // A do-while on the wall clock, so even run(0) takes one step. Each step advances the main
        // looper by 10 ms and hands the decor view to BitmapSurface.createAll.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            BitmapSurface.createAll(controller.get().getWindow().getDecorView());
            SystemClock.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    private Screen show() {
        Screen s = new Screen();
        ScreenManager.forMidlet(AppCtrl.midlet).setCurrent(s);
        return s;
    }

    @Test
    public void startRunsTheGameMidletAndShowsItsCanvas() {
        assertTrue(AppCtrl.activity == controller.get());
        assertTrue(AppCtrl.gameView instanceof MidletViewCanvas);
        assertTrue(AppCtrl.midlet instanceof gameMIDlet);
        assertEquals(1, AppCtrl.midlet.state);
        assertTrue(AppCtrl.getDisplay() == gameMIDlet.gameState);
        run(1000);
        Bitmap shown = BitmapSurface.bitmapOf(AppCtrl.gameView);
        // Only the alpha byte is checked: after a second of frames the pixel at 5,5 is fully
        // opaque, whatever the game drew there.
        assertTrue(shown.getPixel(5, 5) >>> 24 == 0xFF);
    }

    @Test
    public void framesPaintTheCurrentCanvas() {
        Screen s = show();
        run(300);
        assertTrue(s.paints > 2);
        assertEquals(AppCtrl.gameView.getWidth(), s.width);
        Bitmap shown = BitmapSurface.bitmapOf(AppCtrl.gameView);
        // paint() sets 0x00FF00 with no alpha, yet the surface shows opaque green 0xFF00FF00 at
        // its centre.
        assertEquals(0xFF00FF00, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }

    @Test
    public void tapAndBackReachTheCanvas() {
        Screen s = show();
        long now = SystemClock.uptimeMillis();
        controller.get().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 80, 0));
        // The touch is read back at once, with no looper run, and arrives at the same 120,80 the
        // event carried.
        assertEquals(120, s.pointerX);
        assertEquals(80, s.pointerY);
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1048560, s.key);
    }

    @Test
    public void pauseAndResumeReachTheMidlet() {
        Screen s = show();
        controller.pause();
        // The midlet's state goes from 1 to 2 on pause and back to 1 on resume.
        assertEquals(2, AppCtrl.midlet.state);
        // a frame begun before the pause ends first
        run(100);
        int paints = s.paints;
        run(200);
        assertEquals(paints, s.paints);
        controller.resume();
        assertEquals(1, AppCtrl.midlet.state);
        run(200);
        assertTrue(s.paints > paints);
    }
}
