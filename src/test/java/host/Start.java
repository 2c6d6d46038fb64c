package host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.robolectric.RuntimeEnvironment;

import com.jalrorel.game.farmfrenzy.freemium.ImageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric is this Android app's host here. It launches the manifest's launcher
 * activity (or -Dactivity=NAME with -Dextras=k=v,...) as a device would, then plays the input
 * script named by -Dscript (README). Activities that the app starts come on top, as on a device.
 * Only the host's part: a device's clock, input, screen and settings (-Dlocale, -Daccount).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi", shadows = {BitmapSurface.class, RealSleep.class})
public class Start {
    /** The top activity, which takes the script's lines, and its controller. */
    Activity activity;
    private ActivityController<? extends Activity> controller;
    /** The open activities, the top one last. */
    private final List<Open> open = new ArrayList<>();
    /** The dialog that the script's input goes to, or null for the top activity's window. */
    private Dialog into;

    /** An open activity and the request that started it (request code -1: no result is asked for). */
    private static class Open {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Open(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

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
        // the device's settings: its language, and a Google account on it
        String locale = System.getProperty("locale", "");
        if (!locale.isEmpty()) {
            Locale.setDefault(Locale.forLanguageTag(locale));
            RuntimeEnvironment.setQualifiers("+b+" + locale.replace('-', '+'));
        }
        String account = System.getProperty("account", "");
        if (!account.isEmpty()) {
            shadowOf(AccountManager.get(context)).addAccount(new Account(account, "com.google"));
        }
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
        open(intent.getComponent().getClassName(), intent, -1);
        File file = new File(System.getProperty("script", "start.script"));
        List<String> lines = file.exists() ? Files.readAllLines(file.toPath()) : List.of("wait 2000", "screenshot start");
        for (String line : lines) {
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("start: " + line.trim());
            if (open.isEmpty()) {
                break;
            }
            play(w);
        }
        if (open.isEmpty()) {
            System.out.println("start: the app has finished");
        }
        close();
    }

    /** Every open activity closes, the top one first: it is the one resumed, the others are stopped. */
    void close() {
        if (controller != null) {
            controller.pause().stop();
        }
        for (int k = open.size() - 1; k >= 0; k--) {
            open.remove(k).controller.destroy();
        }
        top();
    }

    /** Creates and resumes an activity on top; the one below is paused, then stopped. */
    void open(String className, Intent intent, int requestCode) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(className);
        if (controller != null) {
            controller.pause();
        }
        open.add(new Open(Robolectric.buildActivity(cls, intent).setup(), intent, requestCode));
        if (controller != null) {
            controller.stop();
        }
        top();
    }

    private void top() {
        controller = open.isEmpty() ? null : open.get(open.size() - 1).controller;
        activity = controller == null ? null : controller.get();
    }

    /**
     * Activities that the app has started come on top. A finished activity closes: it is
     * destroyed, its result goes to the activity below it, which asked for it, and comes back.
     */
    private void follow() throws Exception {
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null; ) {
            started.add(0, s);
        }
        for (ShadowActivity.IntentForResult s : started) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(s.intent, 0);
            if (info == null) {
                System.out.println("start: no activity on this device answers " + s.intent);
            } else {
                System.out.println("start: " + info.activityInfo.name + " comes on top");
                open(info.activityInfo.name, s.intent, s.requestCode);
            }
        }
        for (int k = open.size() - 1; k >= 0; k--) {
            Open o = open.get(k);
            if (!o.controller.get().isFinishing()) {
                continue;
            }
            System.out.println("start: " + o.controller.get().getClass().getName() + " has finished");
            open.remove(k);
            boolean wasTop = o.controller == controller;
            if (wasTop) {
                controller.pause();
            }
            if (k > 0) {
                ActivityController<? extends Activity> below = open.get(k - 1).controller;
                if (wasTop) {
                    below.restart().start();
                }
                if (o.requestCode >= 0) {
                    ShadowActivity result = shadowOf(o.controller.get());
                    shadowOf(below.get()).receiveResult(o.intent, result.getResultCode(), result.getResultIntent());
                }
                if (wasTop) {
                    below.resume();
                }
            }
            if (wasTop) {
                o.controller.stop();
            }
            o.controller.destroy();
            top();
        }
    }

    /**
     * One script line: wait MS, tap X Y, drag X1 Y1 X2 Y2, key NAME, pause, resume, screenshot NAME,
     * dialog BUTTON, dialog tap X Y, dialog drag X1 Y1 X2 Y2, dialog key NAME.
     */
    void play(String[] w) throws Exception {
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
                window().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                run(50);
                window().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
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
                if (w.length > 1 && (w[1].equals("tap") || w[1].equals("drag") || w[1].equals("key"))) {
                    // a touch, a drag or a key to the newest dialog of the top activity
                    into = dialog(Dialog.class);
                    if (into == null) {
                        System.out.println("start: no dialog is showing");
                    } else {
                        play(Arrays.copyOfRange(w, 1, w.length));
                    }
                    into = null;
                    break;
                }
                AlertDialog dialog = dialog(AlertDialog.class);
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
        if (into != null) {
            float[] at = place(into.getWindow().getDecorView());
            e.offsetLocation(-at[0], -at[1]);
        }
        window().dispatchTouchEvent(e);
        e.recycle();
    }

    /** Where the script's input goes: the dialog it names, else the top activity's own window. */
    private Window.Callback window() {
        return into != null ? into : activity;
    }

    /** The newest dialog of the kind on screen that belongs to the top activity, or null. */
    private <T extends Dialog> T dialog(Class<T> kind) {
        T found = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(shown) && shown.isShowing() && ownerOf(shown) == activity) {
                found = kind.cast(shown);
            }
        }
        return found;
    }

    private static Context ownerOf(Dialog dialog) {
        Context c = dialog.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /** A dialog's place on the screen: its window stands in the middle. */
    private float[] place(View top) {
        View decor = activity.getWindow().getDecorView();
        return new float[] {(decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f};
    }

    /** Lets real time pass: the main looper's clock follows it, the app's own threads run. */
    private void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            follow();
            if (activity != null) {
                BitmapSurface.createAll(activity.getWindow().getDecorView());
            }
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end && !open.isEmpty());
    }

    /** The top activity as a device shows it: views, each surface's pixels where its view stands, its dialogs. */
    private void screenshot(String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        drawSurfaces(decor, canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && ownerOf(dialog) == activity) {
                View top = dialog.getWindow().getDecorView();
                float[] at = place(top);
                canvas.save();
                canvas.translate(at[0], at[1]);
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
