package javax.microedition.lcdui;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import java.util.Vector;

/**
 * Static helpers of the layer: logging, sleeping, text wrapping, the billing public key and the
 * handlers of activity results (AppCtrl.onActivityResult hands each result to them).
 */
public class ThreadUtils {
    private static final String TAG = "midlet";
    /** The billing public key; the game sets it before billing starts. */
    public static String publicKey = null;
    private static final Vector<ActivityResultHandler> listeners = new Vector<>();

    /** Logs msg; error marks it as an error. */
    public static void log(String msg, boolean error) {
        Log.println(error ? Log.ERROR : Log.DEBUG, TAG, msg);
    }

    public static void logEvent(String event, String params) {
        Log.i(TAG, "event " + event + ": " + params);
    }

    public static void sleep(long ms) {
        SystemClock.sleep(ms);
    }

    /** Runs collection and finalizers, so images that are gone queue their releases now. */
    public static void sync() {
        System.gc();
        System.runFinalization();
    }

    /**
     * Splits text into lines no wider than width in font. A line breaks after the last of the
     * breakChars that fits, or before the first character that does not; '\n' always breaks.
     */
    public static Vector<String> wrapText(String text, ConfigStore font, int width, char[] breakChars) {
        Vector<String> lines = new Vector<>();
        int start = 0;
        while (start < text.length()) {
            int end = start;
            int lastBreak = -1;
            while (end < text.length() && text.charAt(end) != '\n'
                    && (end == start || font.stringWidth(text.substring(start, end + 1)) <= width)) {
                for (char b : breakChars) {
                    if (text.charAt(end) == b) {
                        lastBreak = end + 1;
                    }
                }
                end++;
            }
            if (end < text.length() && text.charAt(end) != '\n' && lastBreak > start) {
                end = lastBreak;
            }
            lines.addElement(text.substring(start, end));
            start = end < text.length() && text.charAt(end) == '\n' ? end + 1 : end;
        }
        return lines;
    }

    public static String getPublicKey() {
        return publicKey;
    }

    public static void addListener(ActivityResultHandler l) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public static void removeListener(ActivityResultHandler l) {
        listeners.removeElement(l);
    }

    /** Hands an activity result to every registered handler. */
    public static void dispatchResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultHandler l : new Vector<>(listeners)) {
            l.onActivityResult(requestCode, resultCode, data);
        }
    }
}
