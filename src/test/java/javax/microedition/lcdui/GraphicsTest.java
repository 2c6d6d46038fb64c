/*
 * Checks Graphics on a real native bitmap: a two-pixel red and blue image is drawn with different
 * source regions, transforms and anchors, and single pixels are read back to see where each colour
 * landed.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.jalrorel.game.farmfrenzy.freemium.GameImage;
import com.jalrorel.game.farmfrenzy.freemium.ImageConfig;

import host.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Image regions, MIDP transforms and anchors, drawn on a bitmap. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
    private static final int R = 0xFFFF0000;
    private static final int B = 0xFF0000FF;

    /** Draws the 2x1 image [R B] with transform at 1,1 on a cleared 4x4 bitmap. */
    private static Bitmap draw(int transform, int srcX, int w) {
        ImageConfig.localOnly = false;
        GameImage img = GameImage.createFromRgb(new int[] {R, B}, 2, 1, true);
        Bitmap out = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Anchor 20 is MIDP's TOP|LEFT, so the region's top-left corner lands at 1,1, and every
        // pixel not drawn stays 0.
        new Graphics(out).drawTransformedImage(img, srcX, 0, w, 1, transform, 1, 1, 20);
        return out;
    }

    @Test
    public void transformsTurnAndMirrorTheRegion() {
        Bitmap none = draw(0, 0, 2);
        assertEquals(R, none.getPixel(1, 1));
        assertEquals(B, none.getPixel(2, 1));
        Bitmap mirror = draw(2, 0, 2);
        assertEquals(B, mirror.getPixel(1, 1));
        assertEquals(R, mirror.getPixel(2, 1));
        // Transform 5 stands the row up: red stays at 1,1, blue goes below it at 1,2, and 2,1
        // stays empty. Transform 6 turns it the other way, so blue is on top.
        Bitmap rot90 = draw(5, 0, 2);
        assertEquals(R, rot90.getPixel(1, 1));
        assertEquals(B, rot90.getPixel(1, 2));
        assertEquals(0, rot90.getPixel(2, 1));
        Bitmap rot270 = draw(6, 0, 2);
        assertEquals(B, rot270.getPixel(1, 1));
        assertEquals(R, rot270.getPixel(1, 2));
    }

    @Test
    public void regionAndAnchorPlaceTheImage() {
        Bitmap part = draw(0, 1, 1);
        // Region srcX 1 with width 1 takes only the blue pixel, drawn at 1,1, so 2,1 stays empty.
        assertEquals(B, part.getPixel(1, 1));
        assertEquals(0, part.getPixel(2, 1));
        GameImage img = GameImage.createFromRgb(new int[] {R, R, R, R}, 2, 2, true);
        Bitmap out = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // The 2x2 image with anchor 1|2 is centred on 2,2, so it covers 1,1 to 2,2 and leaves 3,3
        // empty.
        new Graphics(out).drawImage(img, 2, 2, 1 | 2);
        assertEquals(R, out.getPixel(1, 1));
        assertEquals(0, out.getPixel(3, 3));
    }
}
