// Stand-in for the obfuscated online-menu and ad library bundled with the layer (not in the tree,
// not served): its ad slots. There is no ad server here, so no slot ever holds an ad; asking a
// slot that has a result callback to show reports, on the main thread, a result other than "a".
package javax.microedition.c;

import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public final class q {
    /** The result a slot's callback gets when the slot shows an ad. */
    public static final Object a = new Object();

    private static final Hashtable<Integer, o> callbacks = new Hashtable<Integer, o>();

    private q() {
    }

    /** Sets up a banner slot. */
    public static void a(int slot, int position, int kind, int x, int y) {
    }

    /** Sets up a slot whose result goes to the callback. */
    public static void a(int slot, int position, int kind, long delay, long interval, int width, int height, boolean animate,
            boolean autoHide, int x, int y, o callback) {
        if (callback != null) {
            callbacks.put(slot, callback);
        }
    }

    /** Hides a slot. */
    public static void a(int slot, boolean immediately) {
    }

    /** Shows a slot: there is no ad, so a slot with a callback gets "no ad shown". */
    public static void b(int slot) {
        final o callback = callbacks.get(slot);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    callback.a(null);
                }
            });
        }
    }

    /** The number of ads held for a slot. */
    public static int a(int slot) {
        return 0;
    }

    /** Releases all slots. */
    public static void b() {
        callbacks.clear();
    }
}
