package javax.microedition.lcdui;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Puts a GL context into the state GlRenderer draws with, before each (re)setup: flat 2D drawing
 * with no depth test, lighting, dithering or face culling.
 */
public class GlStateTracker {
    public void apply(GL11 gl) {
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_LIGHTING);
        gl.glDisable(GL10.GL_DITHER);
        gl.glDisable(GL10.GL_CULL_FACE);
        gl.glShadeModel(GL10.GL_FLAT);
    }
}
