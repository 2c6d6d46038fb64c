/*
 * Holds static image settings: mutable flags, seven size directory prefixes indexed 0 to 6, and
 * the bitmap formats for opaque and for transparent images.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.graphics.Bitmap;

public final class ImageConfig {
    public static boolean enabled = false;
    public static boolean localOnly = true;
    public static boolean testMode = false;
    public static boolean debugMode = false;

    public static final String sizeDirs[] = new String[] {
        "s0/", "s1/", "s2/", "s3/",
        "s4/", "s5/", "s6/"
    };

    /**
     * RGB_565 uses 16 bits per pixel with no alpha channel; ARGB_4444 also uses 16 bits but keeps
     * four bits of alpha.
     */
    public static final Bitmap.Config opaqueFormat = Bitmap.Config.RGB_565;
    public static final Bitmap.Config alphaFormat = Bitmap.Config.ARGB_4444;

    public static final int[] excludedIds = new int[] {
    };

    public static final String[] splashPaths = new String[] {
        "/splash.png",    };

    public static final byte[][] dataBlocks = null;

    public static final String[] emptyStrings = new String[0];
}
