package javax.microedition.lcdui;

import android.content.pm.ApplicationInfo;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.microedition.midlet.AppCtrl;
import javax.microedition.midlet.BaseMidlet;

/**
 * MIDP Font on an android.graphics.Paint. Sizes SMALL (8), MEDIUM (0) and LARGE (16) take the
 * pixel sizes set by setSizes; faces MONOSPACE (32) and PROPORTIONAL (64), styles BOLD (1),
 * ITALIC (2) and UNDERLINED (4).
 */
public class ConfigStore {
    private static int smallSize = 12;
    private static int mediumSize = 16;
    private static int largeSize = 20;
    private static ConfigStore defaultFont = null;
    /** Set by every midlet construction (BaseMidlet). */
    public static FontDescriptor defaultInstance = null;
    public static FontDescriptor current = null;
    /** The item that last asked for a check, and a value the items share. */
    public static Object activeOwner = null;
    public static Object sharedValue = null;
    /** Hashes of the installed package. */
    public static final PackageHash store = new PackageHash();
    public final Paint paint = new Paint();

    public ConfigStore(int face, int style, int size) {
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(face == 32 ? Typeface.MONOSPACE : Typeface.SANS_SERIF, style & 3));
        paint.setUnderlineText((style & 4) != 0);
        paint.setTextSize(size == 8 ? smallSize : size == 16 ? largeSize : mediumSize);
    }

    public static ConfigStore getDefault() {
        if (defaultFont == null) {
            defaultFont = new ConfigStore(0, 0, 0);
        }
        return defaultFont;
    }

    /** Pixel sizes of SMALL, MEDIUM and LARGE fonts made from now on. */
    public static void setSizes(int small, int medium, int large) {
        smallSize = small;
        mediumSize = medium;
        largeSize = large;
        defaultFont = null;
    }

    public int getHeight() {
        Paint.FontMetricsInt m = paint.getFontMetricsInt();
        return m.descent - m.ascent;
    }

    public int getBaselinePosition() {
        return -paint.getFontMetricsInt().ascent;
    }

    public int stringWidth(String s) {
        return (int) Math.ceil(paint.measureText(s));
    }

    public int charWidth(char c) {
        return stringWidth(String.valueOf(c));
    }

    /** True when o is this font. */
    public boolean matches(Object o) {
        return this == o;
    }

    /**
     * Hex digests of BaseMidlet.hashSize characters (64: SHA-256, 40: SHA-1, else MD5): of the
     * package's file, or of its name when the file cannot be read.
     */
    public static class PackageHash {
        public String computeHash(ApplicationInfo info) throws Exception {
            MessageDigest md = MessageDigest.getInstance(algorithm());
            try (InputStream in = new FileInputStream(info.sourceDir)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    md.update(buf, 0, n);
                }
            }
            return hex(md.digest());
        }

        public String fallbackHash() {
            try {
                return hex(MessageDigest.getInstance(algorithm()).digest(AppCtrl.activity.getPackageName().getBytes("UTF-8")));
            } catch (Exception e) {
                return null;
            }
        }

        private static String algorithm() {
            return BaseMidlet.hashSize >= 64 ? "SHA-256" : BaseMidlet.hashSize >= 40 ? "SHA-1" : "MD5";
        }

        private static String hex(byte[] d) {
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        }
    }
}
