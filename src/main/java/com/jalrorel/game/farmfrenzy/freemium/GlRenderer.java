/*
 * Implements the Graphics drawing calls on an EGL window surface. init creates the context and
 * sets up the matrices and an orthographic projection; beginFrame clears the screen and resets the
 * clip; the draw methods emit triangles or lines; endFrame swaps buffers and reports a lost
 * context. Images are OglImage instances whose bitmaps are padded to power-of-two textures on
 * first use or when flagged, then drawn as two-triangle quads whose texture coordinates are scaled
 * by the padded size. The clip lives in clipRect and is pushed to the GL scissor box after every
 * change. Text comes from a glyph atlas built once from the default font, and texture names are
 * deleted either at once or through a batched queue.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Vector;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import javax.microedition.lcdui.ConfigStore;
import javax.microedition.lcdui.GlStateTracker;
import javax.microedition.lcdui.GlTexture;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ThreadUtils;
import javax.microedition.midlet.AppCtrl;

/**
 * Draws Graphics calls with OpenGL ES 1.1 fixed-point vertex arrays on an EGL window surface.
 * Nearly all state is static, so every instance shares one context, and drawing must run on the
 * thread that made it current.
 */
public class GlRenderer extends Graphics {
    /**
     * Size of the orthographic projection when useVirtualSize is set; otherwise configureGl
     * derives the size from the screen size and the AppCtrl scale.
     */
    public static float virtualWidth;
    public static float virtualHeight;
    /**
     * Fixed-point quad vertices shared by drawTextureRegion and drawImagePart, created lazily with
     * room for 12 ints, which is six 2D vertices.
     */
    private static IntBuffer vertexBuffer;
    private static IntBuffer texCoordBuffer;
    /**
     * Float texture coordinates used only by drawImagePart, which passes GL_FLOAT instead of
     * GL_FIXED.
     */
    private static FloatBuffer texCoordFloatBuffer;
    public static int screenWidth;
    public static int screenHeight;
    private static final Rect scissorTemp = new Rect();
    private static final Rect savedClip = new Rect();
    /**
     * Cleared by init and checked by the draw paths; while it is false, or while needsReset is
     * true, ensureGlReady reruns setup before drawing.
     */
    public static boolean initialized = false;
    public static boolean needsReset = false;
    private static boolean infoQueried = false;
    private static final GlStateTracker stateTracker = new GlStateTracker();


    /**
     * Last texture name passed to glBindTexture by bindTexture. textureBound stays false until the
     * first bind after init, so that bind is never skipped.
     */
    private static int boundTexture = 0;
    private static boolean textureBound = false;
    private static boolean useGL11 = true;
    
    /**
     * Scratch array of 12 fixed-point values, refilled first with vertices and then with texture
     * coordinates on each quad draw.
     */
    private static final int[] quadData = new int[12];
    /**
     * Direct buffer for up to three 2D vertices, enough for one triangle or one line.
     */
    private static IntBuffer polyBuffer = null;
    private static final int[] polyData = new int[6];
    private static GameImage fontTexture = null;
    private static ConfigStore fontConfig = null;
    /**
     * Maps each atlas character to {x, y, width, height} inside fontTexture; buildFont fills it.
     */
    private static final HashMap<Character, int[]> charGlyphs = new HashMap<Character, int[]>();
    /**
     * Set true at the end of init and false during shutdown; queueTextureDelete ignores textures
     * while it is false.
     */
    public static boolean contextReady = false;
    private static boolean fixedViewport = true;
    private static GL11 gl = null;
    private static EGL10 egl = null;
    private static EGLDisplay eglDisplay = null;
    private static EGLSurface eglSurface = null;
    private static EGLContext eglContext = null;
    private static GL11Ext gl11Ext = null;
    /**
     * Set by endFrame when eglSwapBuffers reports EGL_CONTEXT_LOST; nothing here clears it.
     */
    public static boolean contextLost = false;
    public static boolean paused = false;
    private static boolean eglReady = false;
    private static int pendingIndex = -1;
    private static int[] cropArray = new int[4];
    private static int[] textureNameArray = new int[1];

    /**
     * Reused by createGlTexture to paint bitmaps into power-of-two buffers.
     */
    private static Paint paint = new Paint();
    private static Canvas bitmapCanvas = new Canvas();

    /**
     * Current clip in translated (absolute) coordinates, copied into the GL scissor box by
     * applyScissor.
     */
    protected static final Rect clipRect = new Rect(0, 0, 0, 0);

    /**
     * Whole-screen clip set by setScreenSize; beginFrame and ensureGlReady reset clipRect to it.
     */
    protected static final Rect fullClipRect = new Rect(0, 0, 0, 0);

    /**
     * Padded texture size from the last createGlTexture call; ensureTexture copies it into the
     * image right after that call.
     */
    private static int texWidth = 0;

    private static int texHeight = 0;

    /**
     * Bitmap size from the last createGlTexture call, also copied by ensureTexture.
     */
    private static int imageWidth = 0;

    private static int imageHeight = 0;

    private static int scratchX = 0;

    private static int scratchY = 0;

    /**
     * One-element scratch for deleteTexture, guarded by its own lock.
     */
    private static final int[] deleteNameArray = new int[1];

    /**
     * Texture names waiting for one batched glDeleteTextures. pendingDeleteCount is the fill
     * level, and both are guarded by this array's lock.
     */
    protected static final int[] pendingDeleteNames = new int[200];

    protected static int pendingDeleteCount = 0;

    protected static final Vector<OglImage> loadedTextures = new Vector<OglImage>();
    
    /**
     * Textures that releasePendingTextures queues for deletion; entries are not removed here.
     */
    protected static final Vector<GlTexture> pendingTextures = new Vector<GlTexture>();

    private static int spareSlot = 0;

    public static boolean useVirtualSize = false;
    
    private static final float[] floatScratch = new float[12];

    /**
     * Per-call scratch for drawTransformedImage: the translation, drawn size, rotation angle and
     * mirror state computed before the matrix is set up.
     */
    int drawX = 0;
    int drawY = 0;
    int drawWidth = 0;
    int drawHeight = 0;
    int rotation = 0;
    boolean mirrored = false;
    int flipOffset = 0;
    int tempValue = 0;

     /**
      * Converts the combined color from the superclass into 0..1 GL components; for example,
      * 0xFF8000 gives 1.0, about 0.502 and 0.0. Textures use GL_REPLACE and primitives are drawn
      * with blending off, so this color shows only on lines, triangles and rectangles. gl must
      * already exist.
      */
     @Override
     public void setColor(int red, int green, int blue) {
         super.setColor(red, green, blue);
         int current = getColor();
         gl.glColor4f((current >> 16 & 0xff) / 255.0f, (current >> 8 & 0xff) / 255.0f, (current & 0xff) / 255.0f, 0.0f);
     }
     /**
      * Same conversion as the three-component overload, applied after the superclass stores the
      * packed color.
      */
     @Override
     public void setColor(int color) {
         super.setColor(color);
         int current = getColor();
         gl.glColor4f((current >> 16 & 0xff) / 255.0f, (current >> 8 & 0xff) / 255.0f, (current & 0xff) / 255.0f, 0.0f);
     } 

    @Override
    public void drawImage(GameImage chImage, int x, int y, int anch) {
        if (chImage == null) throw new NullPointerException("Image is null");

        // Completes GL setup lazily if init has not finished it or a reset was requested.
        if (!initialized || needsReset) {
            ensureGlReady();
        }
        OglImage tex = toGlImage(chImage);

        if (tex != null) {
            int x2 = x + translateX;
            int y2 = y + translateY;
            // Anchor bit 1 centers horizontally and bit 8 right-aligns; bit 2 centers vertically
            // and bit 32 bottom-aligns. For example, a 50-wide image at x=100 with bit 1 starts at
            // 75.
            if ((anch & 1) == 1) {
                x2 -= chImage.getWidth() >> 1;
            } else if ((anch & 8) == 8) {
                x2 -= chImage.getWidth();
            }
            if ((anch & 2) == 2) {
                y2 -= chImage.getHeight() >> 1;
            } else if ((anch & 32) == 32) {
                y2 -= chImage.getHeight();
            }
            // Replaces the model-view matrix with a translation in 16.16 fixed point, so x2=3
            // becomes 196608; the push and pop keep the caller's matrix.
            gl.glMatrixMode(5888);
            gl.glPushMatrix();
            gl.glLoadIdentity();
            gl.glTranslatex(x2 << 16, y2 << 16, 0);
            drawTextureRegion(tex, tex.width, tex.height, 0, 0, tex.width, tex.height, false);
            gl.glPopMatrix();
        }
    }

    /**
     * The cast means every image drawn here must be an OglImage. Before the cast, a queue holding
     * more than 100 names is flushed, so batched deletes happen well before the queue fills.
     */
    private static final OglImage toGlImage(GameImage chImage) {
        if (pendingDeleteCount > 100) {
            flushPendingDeletes();
        }

        OglImage tex = (OglImage) chImage;
        // (re)upload when flagged or when the GL texture is gone
        if (tex.initialized || !tex.texture.loaded) {
            ensureTexture(tex);
        }
        return tex;
    }

    /**
     * Draws a dispW by dispH quad at the current model-view origin as two triangles. The source
     * rectangle is mapped through texture coordinates scaled by the padded size held in
     * offsetX/offsetY. For example, srcX 0 and srcW 100 in a 128-wide texture give 0 and
     * (100<<16)/128 = 51200, which is 0.78125.
     */
    private static void drawTextureRegion(OglImage img, int dispW, int dispH, int srcX, int srcY, int srcW, int srcH, boolean flip) {
        if (vertexBuffer == null || texCoordBuffer == null) {
            ByteBuffer bb = ByteBuffer.allocateDirect(48);
            bb.order(ByteOrder.nativeOrder());
            vertexBuffer = bb.asIntBuffer();
            ByteBuffer bb2 = ByteBuffer.allocateDirect(48);
            bb2.order(ByteOrder.nativeOrder());
            texCoordBuffer = bb2.asIntBuffer();
        }
        // Vertices are (0,h),(0,0),(w,0) and (0,h),(w,0),(w,h). Under the y-down projection these
        // wind clockwise in window space, matching the GL_CW front face set by configureGl, so
        // culling keeps them.
        int vTop = dispH << 16;
        int vRight = dispW << 16;
        quadData[0] = 0;
        quadData[1] = vTop;
        quadData[2] = 0;
        quadData[3] = 0;
        quadData[4] = vRight;
        quadData[5] = 0;
        quadData[6] = 0;
        quadData[7] = vTop;
        quadData[8] = vRight;
        quadData[9] = 0;
        quadData[10] = vRight;
        quadData[11] = vTop;
        vertexBuffer.position(0);
        vertexBuffer.put(quadData);
        vertexBuffer.position(0);
        int texName = img.texture.textureId;
        int tw = img.offsetX;
        int th = img.offsetY;
        int txLeft;
        int tyTop;
        int txRight;
        int tyBottom;
        // With flip true, the x=0 edge samples srcX+srcW and the right edge samples srcX,
        // mirroring the image horizontally; with flip false, x=0 samples srcX. fxLeft, copied from
        // txRight, is the u value used at x=0 in both cases.
        if (flip) {
             txLeft = (srcX << 16) / tw;
             tyTop = (srcY << 16) / th;
             txRight = ((srcX + srcW) << 16) / tw;
             tyBottom = ((srcY + srcH) << 16) / th;
        } else {
             txRight = (srcX << 16) / tw;
             tyTop = (srcY << 16) / th;
             txLeft = ((srcX + srcW) << 16) / tw;
             tyBottom = ((srcY + srcH) << 16) / th;
        }
        int fxLeft = txRight;
        quadData[0] = fxLeft;
        quadData[1] = tyBottom;
        quadData[2] = fxLeft;
        quadData[3] = tyTop;
        quadData[4] = txLeft;
        quadData[5] = tyTop;
        quadData[6] = fxLeft;
        quadData[7] = tyBottom;
        quadData[8] = txLeft;
        quadData[9] = tyTop;
        quadData[10] = txLeft;
        quadData[11] = tyBottom;
        texCoordBuffer.position(0);
        texCoordBuffer.put(quadData);
        texCoordBuffer.position(0);
        // 32884 and 32888 are GL_VERTEX_ARRAY and GL_TEXTURE_COORD_ARRAY, and 5132 is GL_FIXED.
        // glDrawArrays(4, 0, 6) draws the six vertices as GL_TRIANGLES, and both arrays are
        // disabled again afterward.
        gl.glEnableClientState(32884);
        gl.glEnableClientState(32888);
        GL11 g = gl;
        g.glVertexPointer(2, 5132, 0, vertexBuffer);
        g.glTexCoordPointer(2, 5132, 0, texCoordBuffer);
        bindTexture(texName);
        gl.glDrawArrays(4, 0, 6);
        gl.glDisableClientState(32884);
        gl.glDisableClientState(32888);
    }

    /**
     * Skips glBindTexture when this name is already bound. init clears textureBound so the first
     * bind on a new context always reaches GL.
     */
    public static void bindTexture(int name) {
        if (name == boundTexture && textureBound) {
            return;
        }
        boundTexture = name;
        textureBound = true;
        gl.glBindTexture(3553, name);
    }

    /**
     * Must be paired with endPrimitives. It finishes lazy GL setup, creates polyBuffer once and
     * turns off GL_TEXTURE_2D (3553) and GL_BLEND (3042) so primitives take the flat setColor
     * color; endPrimitives turns both back on and disables the vertex array.
     */
    private final void beginPrimitives() {
        if (!initialized || needsReset) {
            ensureGlReady();
        }
        if (polyBuffer == null) {
            ByteBuffer bb = ByteBuffer.allocateDirect(polyData.length * 4);
            bb.order(ByteOrder.nativeOrder());
            polyBuffer = bb.asIntBuffer();
        }
        gl.glEnableClientState(32884);
        gl.glDisable(3553);
        gl.glDisable(3042);
    }

    private final void endPrimitives() {
        gl.glEnable(3042);
        gl.glEnable(3553);
        gl.glDisableClientState(32884);
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2) {
        beginPrimitives();
        // Each primitive coordinate is translated and shifted by one unit before conversion to
        // 16.16 fixed point; for example, x1=10 with translateX=0 becomes 11<<16 = 720896. Mode 1
        // below is GL_LINES.
        int adjX1 = translateX + 1 + x1;
        int adjY1 = translateY + 1 + y1;
        int adjX2 = translateX + 1 + x2;
        int adjY2 = translateY + 1 + y2;
        polyData[0] = adjX1 << 16;
        polyData[1] = adjY1 << 16;
        polyData[2] = adjX2 << 16;
        polyData[3] = adjY2 << 16;
        polyBuffer.position(0);
        polyBuffer.put(polyData);
        polyBuffer.position(0);
        gl.glVertexPointer(2, 5132, 0, polyBuffer);
        gl.glDrawArrays(1, 0, 2);
        endPrimitives();
    }

    @Override
    public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        beginPrimitives();
        // Culling (2884) is disabled so the triangle is drawn whatever its vertex order.
        gl.glDisable(2884);
        int adjX1 = translateX + 1 + x1;
        int adjY1 = translateY + 1 + y1;
        int adjX2 = translateX + 1 + x2;
        int adjY2 = translateY + 1 + y2;
        int adjX3 = translateX + 1 + x3;
        int adjY3 = translateY + 1 + y3;
        polyData[0] = adjX1 << 16;
        polyData[1] = adjY1 << 16;
        polyData[2] = adjX2 << 16;
        polyData[3] = adjY2 << 16;
        polyData[4] = adjX3 << 16;
        polyData[5] = adjY3 << 16;
        polyBuffer.position(0);
        polyBuffer.put(polyData);
        polyBuffer.position(0);
        gl.glVertexPointer(2, 5132, 0, polyBuffer);
        gl.glDrawArrays(4, 0, 3);
        endPrimitives();
    }

    /**
     * Outlines the rectangle with four filled bars one unit thick: top, left, bottom at y+height-1
     * and right at x+width-1. For example, x=10 and width=5 put the right bar at column 14.
     */
    @Override
    public void drawRect(int x, int y, int width, int height) {
        if (!initialized || needsReset) {
            ensureGlReady();
        }
        fillRect(x, y, width, 1);
        fillRect(x, y, 1, height);
        fillRect(x, (y + height) - 1, width, 1);
        fillRect((x + width) - 1, y, 1, height);
    }

    /**
     * The clip getters return x and y relative to the current translation; width and height need
     * no adjustment.
     */
    @Override
    public int getClipY() {
        return clipRect.top - translateY;
    }

    @Override
    public int getClipHeight() {
        return clipRect.height();
    }

       @Override  
    public int getClipX() {
        return clipRect.left - translateX;
    }

    @Override  
    public int getClipWidth() {
        return clipRect.width();
    }

    /**
     * Unlike drawImage, the quad is placed directly at absolute coordinates under an identity
     * model-view. Texture coordinates are floats (5126, GL_FLOAT) divided by the padded texture
     * size; for example, srcX=32 and w=16 in a 128-wide texture sample 0.25 to 0.375.
     */
    @Override  
    public void drawImagePart(GameImage image, int srcX, int srcY, int w, int h, int x, int y) {
        if (image == null) {
            throw new NullPointerException("Image is null");
        }
        if (!initialized || needsReset) {
            ensureGlReady();
        }
        OglImage tex = toGlImage(image);
        if (tex == null) {
            return;
        }
        int destX = translateX + x;
        int destY = translateY + y;
        gl.glMatrixMode(5888);
        gl.glPushMatrix();
        gl.glLoadIdentity();
        // These lazily created buffers are shared with drawTextureRegion; the vertex buffer holds
        // 12 ints in either path.
        if (vertexBuffer == null) {
            ByteBuffer bb = ByteBuffer.allocateDirect(48);
            bb.order(ByteOrder.nativeOrder());
            vertexBuffer = bb.asIntBuffer();
        }
        if (texCoordFloatBuffer == null) {
            ByteBuffer bb2 = ByteBuffer.allocateDirect(48);
            bb2.order(ByteOrder.nativeOrder());
            texCoordFloatBuffer = bb2.asFloatBuffer();
        }
        int vertRightX = (destX + w) << 16;
        int vertTopY = (destY + 0) << 16;
        int vertLeftX = (destX + 0) << 16;
        int vertBottomY = (destY + h) << 16;
        quadData[0] = vertLeftX;
        quadData[1] = vertBottomY;
        quadData[2] = vertLeftX;
        quadData[3] = vertTopY;
        quadData[4] = vertRightX;
        quadData[5] = vertTopY;
        quadData[6] = vertLeftX;
        quadData[7] = vertBottomY;
        quadData[8] = vertRightX;
        quadData[9] = vertTopY;
        quadData[10] = vertRightX;
        quadData[11] = vertBottomY;
        vertexBuffer.position(0);
        vertexBuffer.put(quadData);
        vertexBuffer.position(0);
        int texName = tex.texture.textureId;
        float texWidth = tex.offsetX;
        float texHeight = tex.offsetY;
        float txLeft = srcX / texWidth;
        float tyTop = srcY / texHeight;
        float txRight = ((float) srcX + w) / texWidth;
        float tyBottom = ((float) srcY + h) / texHeight;
        floatScratch[0] = txLeft;
        floatScratch[1] = tyBottom;
        floatScratch[2] = txLeft;
        floatScratch[3] = tyTop;
        floatScratch[4] = txRight;
        floatScratch[5] = tyTop;
        floatScratch[6] = txLeft;
        floatScratch[7] = tyBottom;
        floatScratch[8] = txRight;
        floatScratch[9] = tyTop;
        floatScratch[10] = txRight;
        floatScratch[11] = tyBottom;
        texCoordFloatBuffer.position(0);
        texCoordFloatBuffer.put(floatScratch);
        texCoordFloatBuffer.position(0);
        gl.glEnableClientState(32884);
        gl.glEnableClientState(32888);
        GL11 gl2 = gl;
        gl2.glVertexPointer(2, 5132, 0, vertexBuffer);
        gl2.glTexCoordPointer(2, 5126, 0, texCoordFloatBuffer);
        bindTexture(texName);
        gl.glDrawArrays(4, 0, 6);
        gl.glDisableClientState(32884);
        gl.glDisableClientState(32888);
        gl.glPopMatrix();
    }

    @Override  
    public void drawRectFrame(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        drawRect(x, y, width, height);
    }

    /**
     * Builds the shape from float triangles with a fixed corner radius of 40, then draws each one
     * through drawTriangle, which truncates to int and applies the translation and one-unit shift.
     * The first four triangles form a vertical band from x+40 to x+width-40 and a horizontal band
     * from y+40 to y+height-40.
     */
    @Override
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        // 4 triangles for the two bands plus 5 per corner, 6 floats each
        float[] tempTriangles = new float[144];
        int vertIdx = 0;
        tempTriangles[vertIdx++] = x + 40.0f;
        tempTriangles[vertIdx++] = y;
        tempTriangles[vertIdx++] = x + 40.0f;
        tempTriangles[vertIdx++] = y + height;
        tempTriangles[vertIdx++] = (x + width) - 40.0f;
        tempTriangles[vertIdx++] = y + height;
        tempTriangles[vertIdx++] = (x + width) - 40.0f;
        tempTriangles[vertIdx++] = y + height;
        tempTriangles[vertIdx++] = (x + width) - 40.0f;
        tempTriangles[vertIdx++] = y;
        tempTriangles[vertIdx++] = x + 40.0f;
        tempTriangles[vertIdx++] = y;
        tempTriangles[vertIdx++] = x;
        tempTriangles[vertIdx++] = y + 40.0f;
        tempTriangles[vertIdx++] = x;
        tempTriangles[vertIdx++] = (y + height) - 40.0f;
        tempTriangles[vertIdx++] = x + width;
        tempTriangles[vertIdx++] = (y + height) - 40.0f;
        tempTriangles[vertIdx++] = x + width;
        tempTriangles[vertIdx++] = (y + height) - 40.0f;
        tempTriangles[vertIdx++] = x + width;
        tempTriangles[vertIdx++] = y + 40.0f;
        tempTriangles[vertIdx++] = x;
        tempTriangles[vertIdx++] = y + 40.0f;
        // Each corner is a fan of 5 triangles around a center 40 units in from both edges. Each
        // triangle spans a quarter turn divided by 5, about 0.314 rad or 18 degrees.
        final int micro = 5;
        final double divisor = 1.5707963267948966D / micro;
        final float angleStepFloat = (float) divisor;
        float startAngle = 0.0f;
        for (int i = 0; i < micro; i++) {
            float endAngle = startAngle + angleStepFloat;
            // In the top-left fan, points sit at the center minus 40·cos and minus 40·sin, so
            // angle 0 lies on the left edge and π/2 on the top edge. The other corners flip the
            // sign of cos or sin so the fan faces outward.
            tempTriangles[vertIdx++] = x + 40.0f;
            tempTriangles[vertIdx++] = y + 40.0f;
            tempTriangles[vertIdx++] = (float) (x + 40.0f - 40.0f * Math.cos(endAngle));
            tempTriangles[vertIdx++] = (float) (y + 40.0f - 40.0f * Math.sin(endAngle));
            tempTriangles[vertIdx++] = (float) (x + 40.0f - 40.0f * Math.cos(startAngle));
            tempTriangles[vertIdx++] = (float) (y + 40.0f - 40.0f * Math.sin(startAngle));
            startAngle = endAngle;
        }
        startAngle = 0.0f;
        for (int i = 0; i < micro; i++) {
            float endAngle = startAngle + angleStepFloat;
            tempTriangles[vertIdx++] = (x + width) - 40.0f;
            tempTriangles[vertIdx++] = y + 40.0f;
            tempTriangles[vertIdx++] = (float) ((x + width) - 40.0f + 40.0f * Math.cos(startAngle));
            tempTriangles[vertIdx++] = (float) (y + 40.0f - 40.0f * Math.sin(startAngle));
            tempTriangles[vertIdx++] = (float) ((x + width) - 40.0f + 40.0f * Math.cos(endAngle));
            tempTriangles[vertIdx++] = (float) (y + 40.0f - 40.0f * Math.sin(endAngle));
            startAngle = endAngle;
        }
        startAngle = 0.0f;
        for (int i = 0; i < micro; i++) {
            float endAngle = startAngle + angleStepFloat;
            tempTriangles[vertIdx++] = x + 40.0f;
            tempTriangles[vertIdx++] = (y + height) - 40.0f;
            tempTriangles[vertIdx++] = (float) (x + 40.0f - 40.0f * Math.cos(startAngle));
            tempTriangles[vertIdx++] = (float) ((y + height) - 40.0f + 40.0f * Math.sin(startAngle));
            tempTriangles[vertIdx++] = (float) (x + 40.0f - 40.0f * Math.cos(endAngle));
            tempTriangles[vertIdx++] = (float) ((y + height) - 40.0f + 40.0f * Math.sin(endAngle));
            startAngle = endAngle;
        }
        startAngle = 0.0f;
        for (int i = 0; i < micro; i++) {
            float endAngle = startAngle + angleStepFloat;
            tempTriangles[vertIdx++] = (x + width) - 40.0f;
            tempTriangles[vertIdx++] = (y + height) - 40.0f;
            tempTriangles[vertIdx++] = (float) ((x + width) - 40.0f + 40.0f * Math.cos(endAngle));
            tempTriangles[vertIdx++] = (float) ((y + height) - 40.0f + 40.0f * Math.sin(endAngle));
            tempTriangles[vertIdx++] = (float) ((x + width) - 40.0f + 40.0f * Math.cos(startAngle));
            tempTriangles[vertIdx++] = (float) ((y + height) - 40.0f + 40.0f * Math.sin(startAngle));
            startAngle = endAngle;
        }
        // tempTriangles holds 144 floats, so 24 triangles of six values each are drawn.
        int totalVertices = tempTriangles.length;
        for (int t = 0; t < totalVertices / 6; t++) {
            final int off = t * 6;
            drawTriangle((int) tempTriangles[off], (int) tempTriangles[off + 1], (int) tempTriangles[off + 2], (int) tempTriangles[off + 3], (int) tempTriangles[off + 4], (int) tempTriangles[off + 5]);
        }
    }

    /**
     * Splits the rectangle into two triangles, (x,y),(x,y+h),(x+w,y+h) and
     * (x,y),(x+w,y+h),(x+w,y). Each one goes through drawTriangle with its own
     * beginPrimitives/endPrimitives pair.
     */
    @Override
    public void fillRect(int x, int y, int width, int height) {
        float[] corners = {
            x, y,
            x, y + height,
            x + width, y + height,
            x, y,
            x + width, y + height,
            x + width, y
        };
        for (int tri = 0; tri < 2; tri++) {
            drawTriangle((int) corners[(tri * 6) + 0], (int) corners[(tri * 6) + 1], (int) corners[(tri * 6) + 2], (int) corners[(tri * 6) + 3], (int) corners[(tri * 6) + 4], (int) corners[(tri * 6) + 5]);
        }
    }

    /**
     * Lays text out from the glyph atlas, building it on first use. Anchor bit 1 centers, 8
     * right-aligns, 64 raises the text by half the font height and 32 by the full height. Bits 1,
     * 8 and 32 are then cleared so drawTransformedImage does not shift each glyph again; bit 64
     * has no effect there.
     */
    @Override
    public void drawString(String txt, int x, int y, int p) {
        if (txt != null) {
            if (fontTexture == null) {
                buildFont();
            }
            if ((p & 1) == 1) {
                x -= fontConfig.stringWidth(txt) >> 1;
            }
            if ((p & 8) == 8) {
                x -= fontConfig.stringWidth(txt);
            }
            if ((p & 64) == 64) {
                y -= fontConfig.getHeight() >> 1;
            }
            if ((p & 32) == 32) {
                y -= fontConfig.getHeight();
            }
            for (int i = 0; i < txt.length(); i++) {
                char ch = txt.charAt(i);
                // Characters missing from the atlas are skipped without advancing x; each drawn
                // glyph advances x by its stored width.
                int[] info = charGlyphs.get(ch);
                if (info != null) {
                    // Transform 0 draws the atlas unrotated, and drawTransformedImage clips to the
                    // glyph's rectangle so only that cell shows.
                    drawTransformedImage(fontTexture, info[0], info[1], info[2], info[3], 0, x, y, p & ~(1 | 8 | 32));
                    x += info[2];
                }
            }
        }
    }
    /**
     * Builds a 128-wide atlas from the default ConfigStore font. The character list is split into
     * rows by ThreadUtils.wrapText with width 128, and the image is the row count times the font
     * height tall. Glyphs are drawn white with anchor 20 and recorded as {x, y, width, height};
     * for example, the third row starts at y = 2 × font height. Textures use GL_REPLACE, so text
     * shows the atlas colors regardless of setColor.
     */
    private static final void buildFont() {
        fontConfig = ConfigStore.getDefault();
        Vector<String> fontElements = ThreadUtils.wrapText("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!?,.:;@#$%^&*(){}[]_|-+=/\\ ", fontConfig, 128, new char[0]);
        
        int totalFontHeight = fontElements.size() * fontConfig.getHeight();
        
        if (ImageConfig.debugMode)
            ThreadUtils.log("[GL] Gen font: " + 128 + "x" + totalFontHeight, false);
        GameImage cImg = GameImage.createEmpty(128, totalFontHeight);
        Graphics gg = cImg.getGraphics();
        gg.setColor(0xFFFFFF);
        gg.setFont(fontConfig);
        int currentY = 0;
        for (int rowIndex = 0; rowIndex < fontElements.size(); rowIndex++) {
            String row = fontElements.elementAt(rowIndex);
            int xPos = 0;
            for (int j = 0; j < row.length(); j++) {
                char symbol = row.charAt(j);
                int charWidth = fontConfig.stringWidth(String.valueOf(symbol));
                gg.drawChar(symbol, xPos, currentY, 20);
                charGlyphs.put(symbol, new int[]{xPos, currentY, charWidth, fontConfig.getHeight()});
                xPos += charWidth;
            }
            currentY += fontConfig.getHeight();
        }
        fontTexture = cImg;
    }
     
    /**
     * Records the surface size in pixels and resets the full-screen clip; init passes false for
     * isOld.
     */
    public static final void setScreenSize(int w, int h, boolean isOld) {
        fixedViewport = isOld;
        screenWidth = w;
        screenHeight = h;
        fullClipRect.set(0, 0, screenWidth, screenHeight);
    }

    /**
     * Must run on the thread that will draw. It creates and binds the EGL context, records the
     * size, runs the full matrix and state setup (initialized was just cleared), handles leftover
     * textures and throws if GL reports an error. textureBound is cleared because bindings do not
     * carry over to a new context.
     */
    public static void init(SurfaceHolder surfaceHolder, int w, int h) {
        if (ImageConfig.debugMode) ThreadUtils.log("[GL] ====== GraphicsGL.init(" + surfaceHolder + ", " + w + ", " + h + ") BEGIN", false);
        initialized = false;
        textureBound = false;
        initEgl(surfaceHolder);
        setScreenSize(w, h, false);
        ensureGlReady();
        releasePendingTextures();
        flushPendingDeletes();
        checkGlError("init", true);
        contextReady = true;
        if (ImageConfig.debugMode) ThreadUtils.log("[GL] ====== GraphicsGL.init(" + surfaceHolder + ", " + w + ", " + h + ") END", false);
	}

    /**
     * Takes the first config the default display offers with depth size 0, creates a context and a
     * window surface on the holder and makes them current on the calling thread. The GL object is
     * cast to GL11 and GL11Ext, which throws ClassCastException if the context does not implement
     * them.
     */
    public static void initEgl(SurfaceHolder surfaceHolder) {
        egl = (EGL10)EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int [] version = new int[2];
        egl.eglInitialize(eglDisplay, version);
        int [] configSpec = {
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_NONE
        };
        EGLConfig [] configs = new EGLConfig[1];
        int[] num_config = new int[1];
        egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, num_config);
        EGLConfig config = configs[0];
        eglContext = egl.eglCreateContext(eglDisplay, config, EGL10.EGL_NO_CONTEXT, null);
        eglSurface = egl.eglCreateWindowSurface(eglDisplay, config, surfaceHolder, null);
        egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
        gl = (GL11)eglContext.getGL();
        gl11Ext = (GL11Ext)gl;
	    checkGlError("initGL", true);
    }

	/**
	 * Deletes queued textures, then clears contextReady so later queueTextureDelete calls do
	 * nothing, then releases the surface and context and terminates the display. gl and egl are
	 * nulled afterward so ensureGlReady and createGlTexture skip GL work; exceptions are printed
	 * and swallowed.
	 */
	public static void shutdown() {
	    try {
		  if (egl != null && gl != null) {                    
              ThreadUtils.sync();
              releasePendingTextures();
              flushPendingDeletes();
              contextReady = false;
              flushPendingDeletes();
              ThreadUtils.sync();
	          egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
              egl.eglDestroySurface(eglDisplay, eglSurface);
              egl.eglDestroyContext(eglDisplay, eglContext);
              egl.eglTerminate(eglDisplay);
          }
          gl = null;
          egl = null;
        } catch (Exception ex) {
              ex.printStackTrace();
        }
	}

    /**
     * Uploads an image's bitmap again: an existing texture is deleted at once, queued deletes are
     * flushed and a new texture is created. The sizes are then copied from the static fields
     * createGlTexture just set, so nothing may call createGlTexture in between. offsetX/offsetY
     * get the padded size used as texture-coordinate divisors, width/height get the bitmap size,
     * and initialized is cleared so toGlImage stops uploading.
     */
    public static final void ensureTexture(OglImage glImage) {
        if (gl != null && glImage != null && glImage.texture.bitmap != null) {
            if (glImage.texture.loaded) {
                deleteTexture(glImage.texture);
            } 
            if (pendingDeleteCount > 0) {
                flushPendingDeletes();
            }
            createGlTexture(glImage.texture);

            glImage.offsetX = texWidth;
            glImage.offsetY = texHeight;
            glImage.width = imageWidth;
            glImage.height = imageHeight;
            glImage.initialized = false;
        }
    }

    /**
     * Uploads the bitmap into a new texture name with GL_NEAREST minification, GL_LINEAR
     * magnification, clamp-to-edge wrapping and the GL_REPLACE environment, then records the name
     * and sets loaded.
     */
    public static void createGlTexture(GlTexture tex) {
        if (gl != null) {
            int[] nameArray = textureNameArray;
            int texName = 0;
            gl.glGenTextures(1, nameArray, 0);
            texName = textureNameArray[0];
            gl.glBindTexture(3553, texName);
            gl.glTexParameterf(3553, 10241, 9728.0f);
            gl.glTexParameterf(3553, 10240, 9729.0f);
            gl.glTexParameterf(3553, 10242, 33071.0f);
            gl.glTexParameterf(3553, 10243, 33071.0f);
            gl.glTexEnvf(8960, 8704, 7681.0f);
            // The size starts at 2 and doubles, so a 100x60 bitmap gets a 128x64 texture and even
            // a 1x1 bitmap gets 2x2.
            texHeight = 2;
            texWidth = 2;
            imageWidth = tex.bitmap.getWidth();
            imageHeight = tex.bitmap.getHeight();
            // texture size is rounded up to powers of two
            while (texWidth < imageWidth) {
                texWidth <<= 1;
            }
            while (texHeight < imageHeight) {
                texHeight <<= 1;
            }
            if (ImageConfig.debugMode) ThreadUtils.log("[GL] New tex: " + texName + "(" + texWidth + ", " + texHeight + ")", false);
            // The bitmap is painted at the top-left of a padded scratch bitmap, so its pixels span
            // texture coordinates 0 to width/texWidth. The scratch bitmap is recycled after the
            // upload.
            Bitmap buffer = Bitmap.createBitmap(texWidth, texHeight, ImageConfig.alphaFormat);
            bitmapCanvas.setBitmap(buffer);
            bitmapCanvas.drawBitmap(tex.bitmap, 0.0f, 0.0f, paint);
            GLUtils.texImage2D(3553, 0, buffer, 0);
            // Crop rectangle for GL_TEXTURE_CROP_RECT_OES (35741): it starts at the bottom row
            // with a negative height and covers only the image area.
            cropArray[0] = 0;
            cropArray[1] = imageHeight;
            cropArray[2] = imageWidth;
            cropArray[3] = -imageHeight;
            buffer.recycle();
            gl.glTexParameteriv(3553, 35741, cropArray, 0);
            tex.textureId = texName;
            tex.loaded = true;
            checkGlError("GLErr4", false);
        } else {
            android.util.Log.e("GL", "GL is NULL");
        }
    }

    /**
     * Deletes immediately and clears loaded, so it needs the GL context current on the calling
     * thread; the lock guards the shared one-element array.
     */
    protected static final void deleteTexture(GlTexture tex) {
        synchronized (deleteNameArray) {
            if (ImageConfig.debugMode) ThreadUtils.log("[GL] Del tex: " + tex.textureId, false);
            deleteNameArray[0] = tex.textureId;
            tex.loaded = false;
            gl.glDeleteTextures(1, deleteNameArray, 0);
        }
    }

    /**
     * Issues one glDeleteTextures for all queued names and empties the queue; like any GL call, it
     * needs the current context.
     */
    protected static final void flushPendingDeletes() {
        synchronized (pendingDeleteNames) {
            if (pendingDeleteCount > 0) {
                if (ImageConfig.debugMode) ThreadUtils.log("[GL] Del texes, cnt: " + pendingDeleteCount, false);
                gl.glDeleteTextures(pendingDeleteCount, pendingDeleteNames, 0);
                pendingDeleteCount = 0;
            }
        }
    }
        
     /**
      * Records the texture name for a later batched delete instead of calling GL. Clearing loaded
      * first makes a second call for the same texture a no-op, and a full queue of 200 is flushed
      * before adding.
      */
     public static final void queueTextureDelete(GlTexture tex) {
        if (contextReady && tex.loaded) {
            synchronized (pendingDeleteNames) {
                if (pendingDeleteCount >= pendingDeleteNames.length) {
                    flushPendingDeletes();
                }
                tex.loaded = false;
                pendingDeleteNames[pendingDeleteCount++] = tex.textureId;
            }
        }
     }
        
    /**
     * Queues each non-null entry of pendingTextures for deletion; queueTextureDelete skips entries
     * unless contextReady is true and the texture is loaded.
     */
    private static final void releasePendingTextures() {
        synchronized (pendingTextures) {
            int n = pendingTextures.size();
            if (n > 0) {
                for (int i = 0; i < n; i++) {
                    GlTexture tex = pendingTextures.get(i);
                    if (tex != null) {
                        queueTextureDelete(tex);
                    }
                }
            }
        }
    }

    /**
     * 16640 clears both the color and depth buffers. Scissoring (3089) is enabled over the whole
     * screen, and clipRect is reset to match.
     */
    public static final void beginFrame() {
        gl.glClear(16640);
        gl.glEnable(3089);
        gl.glScissor(0, 0, screenWidth, screenHeight);
        clipRect.set(fullClipRect);
    }

    /**
     * Scissoring is turned off before the swap. 12302 is EGL_CONTEXT_LOST, which callers see
     * through contextLost.
     */
    public static final void endFrame() {
        gl.glDisable(3089);
        egl.eglSwapBuffers(eglDisplay, eglSurface);
        if (egl.eglGetError() == 12302) {
            System.out.println("EGL11.EGL_CONTEXT_LOST");
            contextLost = true;
        }
    }
    /**
     * Returns true only when gl exists and glGetError reports no error; a null gl is logged as
     * error -1. With throwE set, the failure becomes a RuntimeException.
     */
    public static boolean checkGlError(String op, boolean throwE) {
        int error = -1;
        if (gl != null) {
            error = gl.glGetError();
            if (error == 0) {
                return true;
            }
        }
        Log.e("OGL_GRAPHX", op + " error: " + error);
        if (throwE) {
            throw new RuntimeException("MidletOGL " + op + " error: " + error);
        }
        return false;
    }
    /**
     * clipRect is in projection units with y down, while glScissor takes pixels from the
     * bottom-left. Each edge is scaled by AppCtrl.scaleX/scaleY (at least 1) and y is flipped. For
     * example, screenHeight 800, scale 2, clip top 100 and height 50 give y = 800 - 300 = 500 and
     * height 100.
     */
    private static final void applyScissor() {
        float rectX = 1.0f < AppCtrl.scaleX ? AppCtrl.scaleX : 1.0f;
        float rectY = 1.0f < AppCtrl.scaleY ? AppCtrl.scaleY : 1.0f;
        gl.glScissor((int) (clipRect.left * rectX), (int) (screenHeight - ((clipRect.top + clipRect.height()) * rectY)), (int) (rectX * clipRect.width()), (int) (rectY * clipRect.height()));
    }

    /**
     * Runs only while setup is pending and gl exists, and ends by setting initialized and clearing
     * needsReset so later draws skip it. The capability query runs once per process,
     * stateTracker.apply runs on every reset, and an identity is pushed onto the three matrix
     * stacks only on the first setup.
     */
    public static final void ensureGlReady() {
        if ((!initialized || needsReset) && gl != null) {
            if (!infoQueried) {
                queryGlCaps(gl);
                infoQueried = true;
            }
            stateTracker.apply(gl);
            if (!initialized) {
                // Set GL_MODELVIEW transformation mode @ 0x1700
                gl.glMatrixMode(5888);
                // Sets the current matrix to the identity matrix
                gl.glPushMatrix();
                gl.glLoadIdentity();

                // Set GL_PROJECTION transformation mode @ 0x1701
                gl.glMatrixMode(5889);
                // Sets the current matrix to the identity matrix
                gl.glPushMatrix();
                gl.glLoadIdentity();

                //Set GL_TEXTURE transformation mode @ 0x1702
                gl.glMatrixMode(5890);
                // Sets the current matrix to the identity matrix
                gl.glPushMatrix();
                gl.glLoadIdentity();

            }
            // Reapplies the viewport, projection and fixed state, then resets the clip to the full
            // screen, so a clip set before a reset is lost.
            configureGl(gl, screenWidth, screenHeight);
            clipRect.set(fullClipRect);
            applyScissor();
            initialized = true;
            needsReset = false;
        }
    }

    /**
     * Reads GL_EXTENSIONS (7939), GL_VERSION (7938) and GL_RENDERER (7937). The "" + prefix turns
     * a null result into "null", so contains cannot throw. useGL11 becomes false when the version
     * string contains "1.0".
     */
    private static final void queryGlCaps(GL10 gl10) {
        String renderer = "" + gl10.glGetString(7939);
        String version = "" + gl10.glGetString(7938);
        String vendor = "" + gl10.glGetString(7937);
        boolean useSwDepth = vendor.contains("PixelFlinger");
        boolean isGL10 = version.contains("1.0");
        boolean hasVboOes = renderer.contains("vertex_buffer_object");
        boolean useVbo = !useSwDepth  && (!isGL10 || hasVboOes);
        String config = "";
        config = config + (useSwDepth ? "1" : "0");
        config = config + (isGL10 ? "1" : "0");
        config = config + (useVbo ? "1" : "0");
        // The last digit reflects useGL11 as it was before the update below.
        config = config + (useGL11 ? "1" : "0");

        useGL11 = !isGL10;
        if (ImageConfig.debugMode) ThreadUtils.log("[GL] config=" + config + " useDrawTexOES=false useGL11=" + useGL11, false);
        if(!useGL11) Log.e("[GL]", "OpenGL 1.0 is not supported!");
    }

    /**
     * Sets an orthographic projection with the origin at the top-left and y growing downward.
     * Without useVirtualSize, its size is the surface divided by the AppCtrl scale; for example,
     * 1280 pixels at scaleX 2 gives 640 units.
     */
    private static void configureGl(GL10 gl10, int w, int h) {
        gl10.glViewport(0, 0, w, h);
        gl10.glMatrixMode(5889);
        gl10.glLoadIdentity();
        if (useVirtualSize) {
            GLU.gluOrtho2D(gl10, 0.0f, virtualWidth, virtualHeight, 0.0f);
        } else {
            GLU.gluOrtho2D(gl10, 0.0f, w / AppCtrl.scaleX, h / AppCtrl.scaleY, 0.0f);
        }
        gl10.glMatrixMode(5888);
        gl10.glLoadIdentity();
        // Fixed state for 2D drawing: no dithering, depth test or lighting; back-face culling with
        // clockwise fronts; blending with GL_ONE and GL_ONE_MINUS_SRC_ALPHA (1, 771); textures
        // replace the vertex color. Vertex and texture-coordinate arrays are on, color and normal
        // arrays are off, and line width is 1.0 in 16.16 (65536).
        gl10.glDisable(3024);
        gl10.glHint(3154, 4353);
        gl10.glEnable(3089);
        gl10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl10.glEnable(2884);
        gl10.glShadeModel(7425);
        gl10.glFrontFace(2304);
        gl10.glDisable(2929);
        gl10.glDisable(2896);
        gl10.glEnable(3042);
        gl10.glBlendFunc(1, 771);
        gl10.glTexEnvf(8960, 8704, 7681.0f);
        gl10.glEnable(3553);
        gl10.glEnableClientState(32884);
        gl10.glEnableClientState(32888);
        gl10.glDisableClientState(32886);
        gl10.glDisableClientState(32885);
        gl10.glLineWidthx(65536);
    }

    /**
     * Draws the source rectangle (x, y, w, h) with one of eight transforms: 0 none, 2 mirrored, 5
     * and 7 rotated 90 degrees, 3 and 1 rotated 180, and 6 and 4 rotated 270. Transforms 2, 7, 1
     * and 4 also mirror. The whole texture is drawn, and a clip of the output size cuts out the
     * region, so the translation moves source point (x, y) onto the destination corner.
     */
    @Override
    public void drawTransformedImage(GameImage chImage, int x, int y, int w, int h, int transform, int tox, int toy, int anch) {
        if (!initialized || needsReset) {
            ensureGlReady();
        }
        OglImage tex = toGlImage(chImage);
        if (tex == null) {
            return;
        }
        int odW = 0;
        int odH = 0;
        int xOff = 0;
        int destX = tox + translateX;
        int destY = translateY + toy;
        // For 90- and 270-degree transforms the output width and height swap; for example, a 16x32
        // region drawn with transform 5 occupies 32x16.
        if (transform == 5 || transform == 7 || transform == 6 || transform == 4) {
            odW = h;
        } else {
            odW = w;
        }
        if (transform == 5 || transform == 7 || transform == 6 || transform == 4) {
            odH = w;
        } else {
            odH = h;
        }
        // Same anchor bits as drawImage, applied to the output size.
        if ((anch & 1) == 1) {
            destX -= odW >> 1;
        } else if ((anch & 8) == 8) {
            destX -= odW;
        }
        if ((anch & 2) == 2) {
            destY -= odH >> 1;
        } else if ((anch & 32) == 32) {
            destY -= odH;
        }
        this.drawX = destX;
        drawY = destY;
        drawWidth = w;
        drawHeight = h;
        rotation = 0;
        mirrored = false;
        flipOffset = 0;
        tempValue = 0;
        // flipOffset corrects the position of a mirrored draw. Mirroring puts source column x at
        // imageWidth - x - w, so adding 2x - imageWidth + w brings it back. For example, with a
        // 128-wide image, x=32, w=16 and destination 200, the unmirrored offset is 168 and
        // flipOffset is -48, so mirrored column 80 lands at 120 + 80 = 200.
        xOff = (x - (chImage.getWidth() >> 1)) * 2;
        flipOffset = xOff + w;
        if (transform == 0 || transform == 2) {
            this.drawX -= x;
            drawY -= y;
            if (transform == 2) {
                mirrored = true;
                this.drawX += flipOffset;
            }
        } else if (transform == 5 || transform == 7) {
            // glRotatex is applied before the translation, so the destination is pre-rotated by
            // the inverse: for 90 degrees, (dx, dy) becomes (dy, -dx). The source offset is then
            // removed in that rotated frame.
            rotation = 90;
            tempValue = this.drawX;
            this.drawX = drawY;
            drawY = -tempValue;
            this.drawX -= x;
            drawY -= y + h;
            drawWidth = h;
            drawHeight = w;
            if (transform == 7) {
                mirrored = true;
                this.drawX += flipOffset;
            }
        } else if (transform == 3 || transform == 1) {
            // For 180 degrees, both coordinates are negated before the source offset is removed.
            rotation = 180;
            this.drawX = -this.drawX;
            drawY = -drawY;
            this.drawX -= x + w;
            drawY -= y + h;
            if (transform == 1) {
                mirrored = true;
                this.drawX += flipOffset;
            }
        } else if (transform == 6 || transform == 4) {
            // For 270 degrees, (dx, dy) becomes (-dy, dx).
            rotation = 270;
            tempValue = this.drawX;
            this.drawX = -drawY;
            drawY = tempValue;
            this.drawX -= x + w;
            drawY -= y;
            drawWidth = h;
            drawHeight = w;
            if (transform == 4) {
                mirrored = true;
                this.drawX += flipOffset;
            }
        }
        // The clip is narrowed to the output rectangle for this draw and restored afterward.
        // intersectClipRect adds the translation back, so it is subtracted here. savedClip is one
        // static rectangle.
        savedClip.set(clipRect);
        intersectClipRect(destX - translateX, destY - translateY, drawWidth, drawHeight);
        gl.glMatrixMode(5888);
        gl.glPushMatrix();
        if (rotation != 0) {
            // The angle and z axis are in 16.16 fixed point: 90 becomes 90<<16, and 65536 is 1.0.
            gl.glRotatex(rotation << 16, 0, 0, 65536);
        }
        gl.glTranslatex(this.drawX << 16, drawY << 16, 0);
        drawTextureRegion(tex, tex.width, tex.height, 0, 0, tex.width, tex.height, mirrored);
        gl.glPopMatrix();
        clipRect.set(savedClip);
        applyScissor();
    }
    /**
     * Replaces the clip with the translated rectangle intersected with the full screen. A negative
     * size or no overlap leaves a 1x1 clip at the origin instead of an empty one.
     */
    @Override
    public void setClipRect(int xx, int yy, int ww, int hh) {
        if (!initialized || needsReset) {
            ensureGlReady();
        }
        int x1 = translateX + xx;
        int y1 = translateY + yy;
        scissorTemp.set(x1, y1, x1 + ww, y1 + hh);
        if (ww < 0 || hh < 0 || !clipRect.setIntersect(fullClipRect, scissorTemp)) {
            clipRect.set(0, 0, 1, 1);
        }
        applyScissor();
    }
    /**
     * Like setClipRect, but intersects with the current clip, so the clip only shrinks until
     * setClipRect, beginFrame or a reset widens it again.
     */
    @Override
    public void intersectClipRect(int x, int y, int width, int height) {
        if (!initialized || needsReset) {
            ensureGlReady();
        }
        int x1 = translateX + x;
        int y1 = translateY + y;
        scissorTemp.set(x1, y1, x1 + width, y1 + height);
        if (width < 0 || height < 0 || !clipRect.setIntersect(clipRect, scissorTemp)) {
            clipRect.set(0, 0, 1, 1);
        }
        applyScissor();
    }

}
