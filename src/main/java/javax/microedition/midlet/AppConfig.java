/*
 * Static settings shared across the midlet package: mutable debug, ads, test and full-screen
 * switches. It also holds constant image folder prefixes, the splash image path, empty int and
 * String arrays, a null byte-table constant, and the RGB_565 and ARGB_4444 bitmap configs.
 */
package javax.microedition.midlet;

import android.graphics.Bitmap;

public final class AppConfig {
    public static boolean debugEnabled = false;
    public static boolean adsEnabled = true;
    public static boolean testMode = false;
    public static boolean fullScreenFlag = false;
    public static final String[] imageFolders = {"s0/", "s1/", "s2/", "s3/", "s4/", "s5/", "s6/"};
    public static final int[] noIntegers = new int[0];
    public static final String[] splashPaths = {"/splash.png"};
    public static final String[] noStrings = new String[0];
    public static final Bitmap.Config RGB565_CONFIG = Bitmap.Config.RGB_565;
    public static final Bitmap.Config ARGB4444_CONFIG = Bitmap.Config.ARGB_4444;
    public static final byte[][] noByteTables = null;
}
