package javax.microedition.lcdui;

import android.graphics.Bitmap;

/**
 * The GL texture of an image (GlRenderer): its bitmap, the texture name GL gave it, and whether it
 * is uploaded now.
 */
public class GlTexture {
    public int textureId;
    public Bitmap bitmap;
    public boolean loaded = false;

    public GlTexture(int textureId, Bitmap bitmap) {
        this.textureId = textureId;
        this.bitmap = bitmap;
    }
}
