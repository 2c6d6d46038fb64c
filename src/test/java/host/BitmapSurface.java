package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.jalrorel.game.farmfrenzy.freemium.MidletView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's display surface: under Robolectric a SurfaceView's holder gives no canvas, so this
 * shadow gives the game's view (MidletView) one on a Bitmap of the view's size, and tells its
 * callbacks when the view is laid out. Other SurfaceViews (a VideoView) stay as Robolectric has them.
 */
@Implements(MidletView.class)
public class BitmapSurface extends ShadowSurfaceView {
    @RealObject
    private SurfaceView view;
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** The pixels the app last posted, or null before its surface exists. */
    public static Bitmap bitmapOf(SurfaceView v) {
        Object s = Shadow.extract(v);
        if (!(s instanceof BitmapSurface)) {
            return null;
        }
        Holder holder = ((BitmapSurface) s).holder;
        synchronized (holder.lock) {
            return holder.posted == null ? null : holder.posted.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    /** Creates the surface of each laid-out SurfaceView under v, once, as a device does. */
    public static void createAll(View v) {
        if (v instanceof SurfaceView) {
            Object s = Shadow.extract(v);
            if (s instanceof BitmapSurface) {
                ((BitmapSurface) s).holder.create(v.getWidth(), v.getHeight());
            }
        } else if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int c = 0; c < g.getChildCount(); c++) {
                createAll(g.getChildAt(c));
            }
        }
    }

    /**
     * A holder whose surface is a Bitmap. It guards its pixels with a lock of its own, as a
     * device's holder does: the holder's monitor is the app's (its paint and its banner take it).
     */
    public class Holder implements SurfaceHolder {
        private final Object lock = new Object();
        private final List<Callback> callbacks = new ArrayList<>();
        private Bitmap bitmap;
        private Bitmap posted;

        void create(int width, int height) {
            if (bitmap != null || width <= 0 || height <= 0 || !view.isAttachedToWindow()) {
                return;
            }
            synchronized (lock) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            for (Callback c : new ArrayList<>(callbacks)) {
                c.surfaceCreated(this);
                c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        @Override public void addCallback(Callback c) { callbacks.add(c); }
        @Override public void removeCallback(Callback c) { callbacks.remove(c); }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        @Override public Surface getSurface() { return null; }

        @Override
        public Canvas lockCanvas() {
            synchronized (lock) {
                return bitmap == null ? null : new Canvas(bitmap);
            }
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            synchronized (lock) {
                posted = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
        }

        @Override
        public Rect getSurfaceFrame() {
            return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }
}
