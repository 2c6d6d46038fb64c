/*
 * Implements the MIDP drawing calls on an Android Canvas, with one reused Paint for shapes and the
 * font's own Paint for text. Translation is both summed in translateX/translateY and applied to
 * the canvas, so later coordinates are relative to it. Colors are kept opaque. Images are copied
 * by source rectangle or drawn through a Matrix built from the MIDP transform code, and anchors
 * are turned into a top-left point first. Every call that touches canvas needs it set beforehand.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.jalrorel.game.farmfrenzy.freemium.GameImage;

/**
 * MIDP Graphics drawn on an android.graphics.Canvas: the game view's locked canvas
 * (MidletViewCanvas sets canvas each frame) or a mutable image's bitmap. The GL renderer
 * (GlRenderer) extends it and overrides the drawing calls. Anchors and transforms follow MIDP:
 * HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32, BASELINE 64.
 */
public class Graphics {
    public Canvas canvas;
    public int translateX;
    public int translateY;
    /**
     * Stored with alpha forced to FF; getColor strips it again to 24-bit RGB.
     */
    private int color = 0xFF000000;
    private ConfigStore font = ConfigStore.getDefault();
    private final Paint paint = new Paint();
    private final Rect clipBounds = new Rect();
    /**
     * These are reused on every image draw, so drawing allocates no Rect or Matrix per call.
     */
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private final Matrix matrix = new Matrix();

    public Graphics() {
        paint.setAntiAlias(false);
    }

    /** Graphics of a mutable image. */
    public Graphics(Bitmap bitmap) {
        this();
        canvas = new Canvas(bitmap);
    }

    public void setColor(int red, int green, int blue) {
        // Each channel is cut to 8 bits: setColor(300, 0, 0) keeps 300 & 0xFF = 44 as red.
        setColor((red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
    }

    public void setColor(int rgb) {
        color = 0xFF000000 | rgb;
        paint.setColor(color);
    }

    public int getColor() {
        return color & 0xFFFFFF;
    }

    public void setFont(ConfigStore f) {
        font = f == null ? ConfigStore.getDefault() : f;
    }

    public ConfigStore getFont() {
        return font;
    }

    public void translate(int x, int y) {
        // Translations add up: translate(10, 0) twice gives translateX 20. The canvas moves the
        // same way, and without a canvas the offset is still tracked.
        translateX += x;
        translateY += y;
        if (canvas != null) {
            canvas.translate(x, y);
        }
    }

    public int getTranslateX() {
        return translateX;
    }

    public int getTranslateY() {
        return translateY;
    }

    public int getClipX() {
        // Canvas reports its clip in the current, translated coordinates.
        canvas.getClipBounds(clipBounds);
        return clipBounds.left;
    }

    public int getClipY() {
        canvas.getClipBounds(clipBounds);
        return clipBounds.top;
    }

    public int getClipWidth() {
        canvas.getClipBounds(clipBounds);
        return clipBounds.width();
    }

    public int getClipHeight() {
        canvas.getClipBounds(clipBounds);
        return clipBounds.height();
    }

    public void setClipRect(int x, int y, int width, int height) {
        canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
    }

    public void intersectClipRect(int x, int y, int width, int height) {
        // Intersects with the current clip, so the drawable area can only shrink.
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void drawRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /** Outlined rounded rectangle (MIDP drawRoundRect). */
    public void drawRectFrame(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        paint.setStyle(Paint.Style.STROKE);
        // Android takes corner radii where MIDP takes arc diameters, hence the halving: arcWidth
        // 10 gives radius 5.
        canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2f, arcHeight / 2f, paint);
    }

    /** Filled rounded rectangle (MIDP fillRoundRect). */
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2f, arcHeight / 2f, paint);
    }

    /** Filled triangle (MIDP fillTriangle). */
    public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path p = new Path();
        p.moveTo(x1, y1);
        p.lineTo(x2, y2);
        p.lineTo(x3, y3);
        p.close();
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(p, paint);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        paint.setStyle(Paint.Style.STROKE);
        // MIDP angles run counterclockwise from 3 o'clock and Android's run clockwise, so start
        // and sweep are negated: start 90 with sweep 90 goes from 12 o'clock to 9 o'clock.
        canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, false, paint);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        paint.setStyle(Paint.Style.FILL);
        // useCenter true closes the arc through the center, giving a pie slice.
        canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, true, paint);
    }

    public void drawString(String str, int x, int y, int anchor) {
        // Text uses the font's own Paint, recolored on each call; the shape paint and its style
        // are left alone.
        Paint p = font.paint;
        p.setColor(color);
        if ((anchor & 1) != 0) {
            // HCENTER shifts left by half the width: a 41-pixel string moves 20 pixels, by integer
            // division.
            x -= font.stringWidth(str) / 2;
        } else if ((anchor & 8) != 0) {
            x -= font.stringWidth(str);
        }
        // Canvas text sits on its baseline; TOP (or no vertical bit) moves it down by the ascent.
        if ((anchor & 32) != 0) {
            // BOTTOM lifts the baseline by the descent, so the glyphs end at y.
            y -= (int) p.descent();
        } else if ((anchor & 2) != 0) {
            // With ascent -12, descent 4 and height 16, the baseline lands at y+4, so the glyphs
            // span y-8 to y+8.
            y += font.getHeight() / 2 - (int) p.descent();
        } else if ((anchor & 64) == 0) {
            y -= (int) p.ascent();
        }
        canvas.drawText(str, x, y, p);
    }

    public void drawChar(char c, int x, int y, int anchor) {
        drawString(String.valueOf(c), x, y, anchor);
    }

    public void drawImage(GameImage img, int x, int y, int anchor) {
        // The anchor is resolved with the whole image size, then the full image is copied at 1:1.
        drawImagePart(img, 0, 0, img.getWidth(), img.getHeight(), anchorX(x, img.getWidth(), anchor), anchorY(y, img.getHeight(), anchor));
    }

    /** Draws the w x h region at srcX, srcY of img with its top-left at x, y. */
    public void drawImagePart(GameImage img, int srcX, int srcY, int w, int h, int x, int y) {
        src.set(srcX, srcY, srcX + w, srcY + h);
        dst.set(x, y, x + w, y + h);
        // Source and destination have the same size, so the region is copied without scaling.
        canvas.drawBitmap(img.bitmap, src, dst, null);
    }

    /**
     * MIDP drawRegion: transform 0 none, 1 MIRROR_ROT180, 2 MIRROR, 3 ROT180, 4 MIRROR_ROT270,
     * 5 ROT90, 6 ROT270, 7 MIRROR_ROT90.
     */
    public void drawTransformedImage(GameImage img, int srcX, int srcY, int w, int h, int transform, int x, int y, int anchor) {
        // Transforms 4 to 7 turn by 90 or 270 degrees and so swap width and height on screen; the
        // anchor uses the swapped size.
        boolean turned = transform >= 4;
        int dw = turned ? h : w;
        int dh = turned ? w : h;
        x = anchorX(x, dw, anchor);
        y = anchorY(y, dh, anchor);
        matrix.reset();
        // Mirrors first (around the region's vertical axis), then turns clockwise.
        boolean mirror = transform == 1 || transform == 2 || transform == 4 || transform == 7;
        if (mirror) {
            matrix.postScale(-1, 1);
            // Mirroring maps x to -x, so shifting by w brings the region back to 0..w.
            matrix.postTranslate(w, 0);
        }
        int turn = transform == 5 || transform == 7 ? 90 : transform == 1 || transform == 3 ? 180 : transform == 4 || transform == 6 ? 270 : 0;
        if (turn != 0) {
            matrix.postRotate(turn);
            // Each shift moves the turned box back to 0,0: turning by 90 puts x in -h..0, 180 puts
            // x in -w..0 and y in -h..0, 270 puts y in -w..0.
            if (turn == 90) {
                matrix.postTranslate(h, 0);
            } else if (turn == 180) {
                matrix.postTranslate(w, h);
            } else {
                matrix.postTranslate(0, w);
            }
        }
        matrix.postTranslate(x, y);
        // save and restore undo the clip and the matrix, so later draws are unaffected.
        canvas.save();
        // The whole bitmap is drawn, shifted by -srcX, -srcY, so this clip is what cuts everything
        // outside the dw x dh region.
        canvas.clipRect(x, y, x + dw, y + dh);
        canvas.concat(matrix);
        canvas.drawBitmap(img.bitmap, -srcX, -srcY, null);
        canvas.restore();
    }

    public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        // Without processAlpha the pixels go into RGB_565, which drops alpha; a new bitmap is made
        // on every call.
        Bitmap b = Bitmap.createBitmap(rgbData, offset, scanlength, width, height, processAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        canvas.drawBitmap(b, x, y, null);
    }

    private static int anchorX(int x, int w, int anchor) {
        // HCENTER wins over RIGHT when both bits are set; with neither, x is used as is.
        return (anchor & 1) != 0 ? x - w / 2 : (anchor & 8) != 0 ? x - w : x;
    }

    private static int anchorY(int y, int h, int anchor) {
        // VCENTER is tested before BOTTOM; TOP, BASELINE or no vertical bit leave y as is, so
        // images treat BASELINE like TOP.
        return (anchor & 2) != 0 ? y - h / 2 : (anchor & 32) != 0 ? y - h : y;
    }
}
