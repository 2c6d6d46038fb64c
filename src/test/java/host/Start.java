package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.jalrorel.game.farmfrenzy.freemium.ImageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric is this Android app's host here. It launches the manifest's launcher
 * activity (or -Dactivity=NAME with -Dextras=k=v,...) as a device would, then plays the input
 * script named by -Dscript (README). Only the host's part: a device's clock, input and screen.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi", shadows = BitmapSurface.class)
public class Start {
    private Activity activity;
    private ActivityController<? extends Activity> controller;

    /** The stand-in servers the app talks to (stubs/servers), started before the app. */
    @BeforeClass
    public static void servers() throws Exception {
        com.telbevio.sdk.StandInServer.start();
    }

    @Test
    public void start() throws Exception {
        // Robolectric has no OpenGL: the game takes its Canvas path (MidletViewCanvas, bitmaps).
        ImageConfig.localOnly = false;
        // the offer wall's stand-in service (stubs/servers), with its offers on sale
        com.weltaren.server.WeltarenStandInServer.start(4);
        // the payments SDK's backend stand-in (stubs/servers), reached through the "zaltator.backend" setting
        com.zaltator.BackendStandIn.start();
        PlayStore.install();
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, name);
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(cls, intent).setup();
        activity = controller.get();
        File file = new File(System.getProperty("script", "start.script"));
        List<String> lines = file.exists() ? Files.readAllLines(file.toPath()) : List.of("wait 2000", "screenshot start");
        for (String line : lines) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("start: " + line.trim());
            if (activity.isFinishing()) {
                break;
            }
            play(w);
        }
        if (activity.isFinishing()) {
            System.out.println("start: the activity has finished");
        } else {
            controller.pause().stop().destroy();
        }
    }

    /** One script line: wait MS, tap X Y, drag X1 Y1 X2 Y2, key NAME, pause, resume, screenshot NAME, dialog BUTTON. */
    private void play(String[] w) throws Exception {
        switch (w[0]) {
            case "wait":
                run(Long.parseLong(w[1]));
                break;
            case "tap":
                touch(MotionEvent.ACTION_DOWN, i(w[1]), i(w[2]));
                run(50);
                touch(MotionEvent.ACTION_UP, i(w[1]), i(w[2]));
                run(100);
                break;
            case "drag":
                touch(MotionEvent.ACTION_DOWN, i(w[1]), i(w[2]));
                for (int s = 1; s <= 5; s++) {
                    run(30);
                    touch(MotionEvent.ACTION_MOVE, i(w[1]) + (i(w[3]) - i(w[1])) * s / 5, i(w[2]) + (i(w[4]) - i(w[2])) * s / 5);
                }
                touch(MotionEvent.ACTION_UP, i(w[3]), i(w[4]));
                run(100);
                break;
            case "key":
                int code = KeyEvent.keyCodeFromString(w[1].matches("\\d") ? "KEYCODE_" + w[1] : w[1].toUpperCase());
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                run(50);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                run(100);
                break;
            case "pause":
                controller.pause().stop();
                run(100);
                break;
            case "resume":
                controller.restart().start().resume();
                run(100);
                break;
            case "screenshot":
                screenshot(w.length > 1 ? w[1] : "screen");
                break;
            case "dialog":
                AlertDialog dialog = null;
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    if (shown instanceof AlertDialog && shown.isShowing()) {
                        dialog = (AlertDialog) shown;
                    }
                }
                if (dialog != null) {
                    // the named button, or the first one the dialog shows
                    String name = w.length > 1 ? w[1] : "";
                    for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                        View button = dialog.getButton(which);
                        String kind = which == DialogInterface.BUTTON_POSITIVE ? "positive" : which == DialogInterface.BUTTON_NEGATIVE ? "negative" : "neutral";
                        if (button != null && (name.isEmpty() ? button.getVisibility() == View.VISIBLE : name.equals(kind))) {
                            button.performClick();
                            break;
                        }
                    }
                } else {
                    System.out.println("start: no dialog is showing");
                }
                run(100);
                break;
            default:
                throw new IllegalArgumentException("unknown script line: " + String.join(" ", w));
        }
    }

    private static int i(String s) {
        return Integer.parseInt(s);
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Lets real time pass: the main looper's clock follows it, the app's own threads run. */
    private void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            BitmapSurface.createAll(activity.getWindow().getDecorView());
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end && !activity.isFinishing());
    }

    /** The window as a device shows it: views, and each surface's pixels where its view stands. */
    private void screenshot(String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        drawSurfaces(decor, canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View top = dialog.getWindow().getDecorView();
                canvas.save();
                canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
                canvas.restore();
            }
        }
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("start: screenshot " + out.getAbsolutePath());
    }

    private static void drawSurfaces(View v, Canvas canvas) {
        if (v instanceof SurfaceView) {
            Bitmap b = BitmapSurface.bitmapOf((SurfaceView) v);
            if (b != null) {
                int[] at = new int[2];
                v.getLocationInWindow(at);
                canvas.drawBitmap(b, at[0], at[1], null);
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int c = 0; c < g.getChildCount(); c++) {
                drawSurfaces(g.getChildAt(c), canvas);
            }
        }
    }
}
