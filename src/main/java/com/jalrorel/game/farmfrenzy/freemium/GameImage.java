/*
 * Wraps an Android Bitmap as a MIDP-style image, with factories that create blank, transparent,
 * decoded or RGB-array images. Each factory builds an OglImage instead when ImageConfig.localOnly
 * is set, assigns the bitmap and then calls initialize, which makes a Graphics only for mutable
 * bitmaps, so decoded images have no Graphics. loadFile may also change the decoded bitmap's pixel
 * format through convertConfig, based on ImageConfig and the file name.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.AppCtrl;

public class GameImage {
    private static Matrix scratchMatrix = new Matrix();
    /**
     * Shared by every convertConfig call; it is pointed at each new target bitmap in turn.
     */
    private static volatile Canvas scratchCanvas = new Canvas();
    private static volatile Paint scratchPaint = new Paint();
    /**
     * Public so other classes can hand the Bitmap straight to Android views and textures.
     */
    public Bitmap bitmap;
    protected Graphics graphics;
    protected boolean initialized;
    /**
     * Set only by loadFile; images from the other factories keep null.
     */
    protected String name;

    protected GameImage() {
        this.bitmap = null;
        this.graphics = null;
        this.name = null;
        this.initialized = false;
    }

    /**
     * Subclasses override this to attach more per-image state, so each factory calls it only after
     * the bitmap is assigned.
     */
    protected void initialize() {
        this.initialized = true;
        // only mutable bitmaps can be drawn into
        if (this.bitmap.isMutable()) {
            this.graphics = new Graphics(this.bitmap);
        } else {
            this.graphics = null;
        }
    }

    /**
     * RGB_565 has no alpha channel, so the image is opaque; see createTransparent for one with
     * alpha.
     */
    public static GameImage createEmpty(int width, int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("wrong width or height");
        }
        GameImage newImage = ImageConfig.localOnly ? new OglImage() : new GameImage();
        newImage.bitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
        newImage.initialize();
        return newImage;
    }

    /**
     * The resource stream is closed in the finally block even when decoding throws. A missing
     * resource or an undecodable one raises IOException, and a null name raises
     * NullPointerException.
     */
    public static GameImage loadFile(String fileName) throws IOException {
        if (fileName == null) {
            throw new NullPointerException("name is null");
        }
        InputStream in = AppCtrl.openResource(fileName);
        if (in == null) {
            throw new IOException("can't read file " + fileName);
        }
        GameImage newImage = ImageConfig.localOnly ? new OglImage() : new GameImage();
        try {
            newImage.bitmap = BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to release
            }
        }
        if (newImage.bitmap == null) {
            throw new IOException("can't create bitmap");
        }
        // In OpenGL mode with alphaFormat ARGB_4444, every loaded file is converted to that
        // format; otherwise only names that configFor maps to RGB_565 (the splash paths) are
        // converted.
        if (ImageConfig.localOnly && Config.ARGB_4444.equals(ImageConfig.alphaFormat)) {
            newImage.bitmap = convertConfig(newImage.bitmap, ImageConfig.alphaFormat, true);
        } else if (!ImageConfig.localOnly && Config.RGB_565.equals(configFor(fileName))) {
            newImage.bitmap = convertConfig(newImage.bitmap, Config.RGB_565, true);
        }
        newImage.initialize();
        newImage.name = fileName;
        return newImage;
    }

    public static GameImage decodeBytes(byte[] imageData, int imageOffset, int imageLength) {
        if (imageData == null) {
            throw new NullPointerException("imageData is null");
        }
        GameImage newImage = ImageConfig.localOnly ? new OglImage() : new GameImage();
        newImage.bitmap = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength);
        newImage.initialize();
        return newImage;
    }

    /**
     * rgbData needs at least width * height entries; processAlpha chooses ARGB_8888 to keep alpha,
     * otherwise RGB_565 drops it.
     */
    public static GameImage createFromRgb(int[] rgbData, int width, int height, boolean processAlpha) {
        if (rgbData == null) {
            throw new NullPointerException("rgb is null");
        } else if (width < 1 || height < 1) {
            throw new IllegalArgumentException("wrong width or height");
        } else if (rgbData.length < width * height) {
            throw new ArrayIndexOutOfBoundsException("wrong rgb.length");
        } else {
            GameImage newImage = ImageConfig.localOnly ? new OglImage() : new GameImage();
            newImage.bitmap = Bitmap.createBitmap(rgbData, width, height, processAlpha ? Config.ARGB_8888 : Config.RGB_565);
            newImage.initialize();
            return newImage;
        }
    }

    /**
     * Only the null and scanlength checks happen here; rectangle bounds are checked by
     * Bitmap.getPixels, which throws.
     */
    public void getPixels(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        if (rgbData == null) {
            throw new NullPointerException("rgbData is null");
        } else if (scanlength < width) {
            throw new IllegalArgumentException("scanlength < width");
        } else {
            this.bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
        }
    }

    /**
     * Null for immutable bitmaps, such as those from decodeStream or decodeByteArray.
     */
    public Graphics getGraphics() {
        return this.graphics;
    }

    public int getWidth() {
        return this.bitmap.getWidth();
    }

    public int getHeight() {
        return this.bitmap.getHeight();
    }

    /**
     * Returns src unchanged when either argument is null, src already has the target config, src's
     * config is unknown and the target is not RGB_565, or src is RGB_565. Otherwise it draws src
     * into a new bitmap of the target config; with recycle set, src is recycled, so the caller
     * must keep only the returned bitmap.
     */
    protected static Bitmap convertConfig(Bitmap src, Config dst, boolean recycle) {
        if (src == null || dst == null || dst.equals(src.getConfig())) {
            return src;
        }
        if (dst != Config.RGB_565 && src.getConfig() == null) {
            return src;
        }
        if (src.getConfig() == Config.RGB_565) {
            return src;
        }
        Bitmap dst2 = Bitmap.createBitmap(src.getWidth(), src.getHeight(), dst);
        scratchCanvas.setBitmap(dst2);
        scratchCanvas.drawBitmap(src, 0.0f, 0.0f, scratchPaint);
        if (recycle) {
            src.recycle();
        }
        return dst2;
    }

    /**
     * Splash paths are checked first and give RGB_565; names in emptyStrings give ARGB_8888; a
     * null name or no match gives null, which leaves loadFile's bitmap as decoded.
     */
    protected static Config configFor(String name2) {
        if (name2 != null) {
            if (ImageConfig.splashPaths != null && ImageConfig.splashPaths.length > 0) {
                for (int i = 0; i < ImageConfig.splashPaths.length; i++) {
                    if (name2.equals(ImageConfig.splashPaths[i])) {
                        return Config.RGB_565;
                    }
                }
            }
            if (ImageConfig.emptyStrings != null && ImageConfig.emptyStrings.length > 0) {
                for (String equals : ImageConfig.emptyStrings) {
                    if (name2.equals(equals)) {
                        return Config.ARGB_8888;
                    }
                }
            }
        }
        return null;
    }

    /**
     * ARGB_4444 keeps alpha, and erasing with 0 makes every pixel fully transparent before
     * anything is drawn.
     */
    public static GameImage createTransparent(int width, int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("wrong width or height");
        }
        GameImage newImage = ImageConfig.localOnly ? new OglImage() : new GameImage();
        newImage.bitmap = Bitmap.createBitmap(width, height, Config.ARGB_4444);
        newImage.initialize();
        newImage.bitmap.eraseColor(0);
        return newImage;
    }
}
