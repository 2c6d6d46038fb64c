package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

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
}
