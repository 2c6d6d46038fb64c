/*
 * Draws MIDP-style Graphics calls with OpenGL ES 1.x on an EGL window surface, keeping the GL,
 * EGL, clip, buffer and texture state in static fields that every instance shares. init creates
 * the EGL context and then runs ensureInitialized, which sets up a y-down orthographic projection.
 * Each frame is meant to sit between beginFrame, which clears the screen and resets the clip, and
 * endFrame, which swaps buffers. Images are GlTexture objects whose bitmaps toTexture uploads
 * lazily into power-of-two textures, and drawImage, drawRegion and drawString all end in
 * drawTexturedQuad. Filled shapes go through fillTriangle with texturing and blending off, and
 * texture ids are either deleted at once or queued in textureIdPool and freed in batches.
 */
package javax.microedition.lcdui;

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
import javax.microedition.midlet.AppCtrl;
import javax.microedition.midlet.AppConfig;

public class GraphicsGL extends BaseGraphics
{
	/**
	 * Used as the right and bottom edges of the orthographic projection only while useLogicalSize
	 * is set; otherwise setupGl derives the extent from the surface size and the AppCtrl scale.
	 */
	public static float logicalWidth;
	public static float logicalHeight;

	/**
	 * Direct buffers holding 12 ints (48 bytes): six 2D vertices, or six texture coordinates, in
	 * 16.16 fixed point for the two triangles of one quad. They are created on first use and
	 * shared by drawTexturedQuad and drawImageRegion.
	 */
	private static IntBuffer vertexBuf;
	private static IntBuffer texCoordBuf;
	private static FloatBuffer texFloatBuf;

	public static int screenWidth;
	public static int screenHeight;

	private static final Rect tmpRect;
	private static final Rect savedClip;
	public static boolean initialized;
	/**
	 * While set, the next drawing call re-runs ensureInitialized, which reapplies GL state, the
	 * projection and a full-screen clip.
	 */
	public static boolean dirty;
	private static boolean glReady;

	private static final GlState glState;
	private static int boundTexture;
	private static boolean textureBound;
	private static boolean useGL11;
	/**
	 * Scratch array that drawTexturedQuad and drawImageRegion fill with vertex positions and then
	 * reuse for texture coordinates. Because it is static, drawing is not reentrant across
	 * threads.
	 */
	private static final int[] quadCoords;
	private static IntBuffer coordBuf;
	private static final int[] coordArray;
	private static Image fontImage;
	private static BitmapFont font;
	/**
	 * Maps each character rendered by buildFont to {x, y, width, height} of its cell in fontImage.
	 */
	private static final HashMap<Character, int[]> glyphMap;
	public static boolean ready;
	private static boolean scissorEnabled;
	private static GL11 gl;
	private static EGL10 egl;
	private static EGLDisplay eglDisplay;
	private static EGLSurface eglSurface;
	private static EGLContext eglContext;
	private static GL11Ext gl11Ext;
	public static boolean contextLost;
	public static boolean paused;
	private static boolean hasError;
	private static int activeTexId;
	private static int[] cropRect;
	private static int[] genTextureIds;
	private static Paint paint;
	private static Canvas canvas;
	protected static final Rect clipRect;
	protected static final Rect fullRect;
	/**
	 * Output slots of createTexture: padded texture size and source bitmap size. loadTexture
	 * copies them into the GlTexture right after the call, before another upload can overwrite
	 * them.
	 */
	private static int texWidth;
	private static int texHeight;
	private static int imageWidth;
	private static int imageHeight;
	private static int sizeOffsetX;
	private static int sizeOffsetY;
	/**
	 * One-element id buffer for immediate deletion; it also serves as the lock in deleteTexture.
	 */
	private static final int[] deleteIds;
	// texture ids queued for batched deletion
	protected static final int[] textureIdPool;
	protected static int textureIdCount;
	protected static final Vector<GlTexture> cachedImages;
	/**
	 * Textures that flushPendingTextures hands to releaseTexture during init and release; access
	 * is synchronized on the vector itself.
	 */
	protected static final Vector<BitmapTexture> pendingTextures;
	private static int textureCounter;
	public static boolean useLogicalSize;
	private static final float[] texCoordArr;


	@Override
	public void setColor(int red, int green, int blue)
	{
		// The base class stores the colour, and the packed RGB read back is split into GL float
		// channels. For example, 0xFF8000 gives r = 1.0, g = 128/255 ≈ 0.502 and b = 0.
		super.setColor(red, green, blue);
		int bg = this.getColor();
		float r = ((bg >> 16) & 0xFF) / 255.0f;
		float g = ((bg >> 8) & 0xFF) / 255.0f;
		float b = (bg & 0xFF) / 255.0f;
		gl.glColor4f(r, g, b, 0);
	}

	@Override
	public void setColor(int rgb)
	{
		super.setColor(rgb);
		int bg = this.getColor();
		float r = ((bg >> 16) & 0xFF) / 255.0f;
		float g = ((bg >> 8) & 0xFF) / 255.0f;
		float b = (bg & 0xFF) / 255.0f;
		gl.glColor4f(r, g, b, 0);
	}

	@Override
	public void setClip(int x, int y, int width, int height)
	{
		// Clip changes end in glScissor, so GL state must exist first.
		if (!initialized || dirty)
		{
			ensureInitialized();
		}
		x += this.translateX;
		y += this.translateY;
		// The clip is kept in absolute surface coordinates, so the translation is added before the
		// rectangle is built.
		tmpRect.set(x, y, x + width, y + height);
		// Negative sizes, or a rectangle that lies wholly off the screen, collapse the clip to a
		// 1x1 area at the origin instead of leaving it empty. For example, setClip(500, 0, 10, 10)
		// on a 480-wide screen gives no intersection and so clips to (0, 0, 1, 1).
		if (width < 0 || height < 0 || !clipRect.setIntersect(fullRect, tmpRect))
		{
			clipRect.set(0, 0, 1, 1);
		}
		applyScissor();
	}

	@Override
	public void intersectClip(int x, int y, int width, int height)
	{
		if (!initialized || dirty)
		{
			ensureInitialized();
		}
		x += this.translateX;
		y += this.translateY;
		tmpRect.set(x, y, x + width, y + height);
		// Same as setClip, except the new rectangle is intersected with the current clip, so
		// repeated calls can only shrink it.
		if (width < 0 || height < 0 || !clipRect.setIntersect(clipRect, tmpRect))
		{
			clipRect.set(0, 0, 1, 1);
		}
		applyScissor();
	}

	@Override
	public void drawImage(Image image, int x, int y, int anchor)
	{
		if (image == null)
		{
			throw new NullPointerException("Image is null");
		}
		if (!initialized || dirty)
		{
			ensureInitialized();
		}
		// Uploads the bitmap first if it has never been uploaded or has been marked for reload.
		GlTexture texture = toTexture(image);
		if (texture == null)
		{
			return;
		}
		x += this.translateX;
		y += this.translateY;

		// Anchor bits follow the MIDP layout: 1 centres horizontally, 8 aligns the right edge, 2
		// centres vertically and 0x20 aligns the bottom edge. For example, a 40x20 image drawn at
		// (100, 50) with anchor 1|0x20 has its top-left corner at (80, 30).
		if ((anchor & 1) == 1)
		{
			x -= image.getWidth() >> 1;
		}
        else if ((anchor & 8) == 8)
        {
            x -= image.getWidth();
        }
        
        if ((anchor & 2) == 2)
        {
        	y -= image.getHeight() >> 1;
        }
        else if ((anchor & 0x20) == 0x20)
        {
        	y -= image.getHeight();
        }
        // The quad is built at the origin, so the position is supplied as a modelview translation
        // in 16.16 fixed point (x << 16). Push and pop leave the caller's matrix unchanged.
        gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glTranslatex(x << 16, y << 16, 0);
		drawTexturedQuad(texture, texture.imageWidth, texture.imageHeight, 0, 0, texture.imageWidth, texture.imageHeight,
				false);
		gl.glPopMatrix();
	}

	private static final GlTexture toTexture(final Image image)
	{
		// When more than 100 ids are queued for deletion, they are freed before another upload
		// adds to GPU memory.
		if (textureIdCount > 100)
		{
			flushDeletedTextures();
		}
		// Every Image drawn here is expected to be a GlTexture; any other subclass fails this
		// cast.
		final GlTexture texture = (GlTexture)image;
		if (texture.needsReload || !texture.bitmapTexture.uploaded)
		{
			loadTexture(texture);
		}
		return texture;
	}

	private static void drawTexturedQuad(final GlTexture texture,
			final int width, final int height, final int srcX, final int srcY,
			final int srcWidth, final int srcHeight, final boolean flip)
	{
		// The two direct buffers are allocated once, in native byte order as GL requires, and
		// reused for every quad.
		if (vertexBuf == null)
		{
			final ByteBuffer allocateDirect = ByteBuffer.allocateDirect(48);
			allocateDirect.order(ByteOrder.nativeOrder());
			vertexBuf = allocateDirect.asIntBuffer();

			final ByteBuffer allocateDirect2 = ByteBuffer.allocateDirect(48);
			allocateDirect2.order(ByteOrder.nativeOrder());
			texCoordBuf = allocateDirect2.asIntBuffer();
		}
		// Vertex positions use GL_FIXED (5132) 16.16 values. The six vertices form two triangles:
		// (0,h) (0,0) (w,0) and (0,h) (w,0) (w,h).
		final int yMax = height << 16;
		final int xMax = width << 16;
		GraphicsGL.quadCoords[0] = 0;
		GraphicsGL.quadCoords[1] = yMax;
		GraphicsGL.quadCoords[2] = 0;
		GraphicsGL.quadCoords[3] = 0;
		GraphicsGL.quadCoords[4] = xMax;
		GraphicsGL.quadCoords[5] = 0;
		GraphicsGL.quadCoords[6] = 0;
		GraphicsGL.quadCoords[7] = yMax;
		GraphicsGL.quadCoords[8] = xMax;
		GraphicsGL.quadCoords[9] = 0;
		GraphicsGL.quadCoords[10] = xMax;
		GraphicsGL.quadCoords[11] = yMax;
		vertexBuf.position(0);
		vertexBuf.put(GraphicsGL.quadCoords);
		vertexBuf.position(0);
		final int textureId = texture.bitmapTexture.textureId;
		final int texW = texture.texWidth;
		final int texH = texture.texHeight;
		int u0;
		int v0;
		int u1;
		int v1;
		// fixed-point texture coordinates; flipping swaps the horizontal ones
		if (flip)
		{
			// Shift binds looser than addition, so srcX + srcWidth << 16 is (srcX + srcWidth) <<
			// 16. Dividing by the power-of-two texture size gives a 16.16 fraction. For example, a
			// 100-pixel-wide image in a 128-wide texture gives u1 = (100 << 16) / 128 = 51200,
			// which is 0.78125.
			u0 = (srcX + srcWidth << 16) / texW;
			v0 = (srcY << 16) / texH;
			u1 = (srcX << 16) / texW;
			v1 = (srcY + srcHeight << 16) / texH;
		}
		else
		{
			u0 = (srcX << 16) / texW;
			v0 = (srcY << 16) / texH;
			u1 = (srcX + srcWidth << 16) / texW;
			v1 = (srcY + srcHeight << 16) / texH;
		}
		// The texture coordinates follow the same vertex order as the positions, with v1 paired
		// with the vertices at y = h.
		GraphicsGL.quadCoords[0] = u0;
		GraphicsGL.quadCoords[1] = v1;
		GraphicsGL.quadCoords[2] = u0;
		GraphicsGL.quadCoords[3] = v0;
		GraphicsGL.quadCoords[4] = u1;
		GraphicsGL.quadCoords[5] = v0;
		GraphicsGL.quadCoords[6] = u0;
		GraphicsGL.quadCoords[7] = v1;
		GraphicsGL.quadCoords[8] = u1;
		GraphicsGL.quadCoords[9] = v0;
		GraphicsGL.quadCoords[10] = u1;
		GraphicsGL.quadCoords[11] = v1;
		texCoordBuf.position(0);
		texCoordBuf.put(GraphicsGL.quadCoords);
		texCoordBuf.position(0);
		// Enables the vertex and texture-coordinate arrays only for this draw, then disables them
		// again. 4 in glDrawArrays means GL_TRIANGLES over the six vertices.
		GraphicsGL.gl.glEnableClientState(32884);
		GraphicsGL.gl.glEnableClientState(32888);
		final GL10 gl = GraphicsGL.gl;
		gl.glVertexPointer(2, 5132, 0, GraphicsGL.vertexBuf);
		gl.glTexCoordPointer(2, 5132, 0, GraphicsGL.texCoordBuf);
		bindTexture(textureId);
		GraphicsGL.gl.glDrawArrays(4, 0, 6);
		GraphicsGL.gl.glDisableClientState(32884);
		GraphicsGL.gl.glDisableClientState(32888);
	}

	public static void bindTexture(final int textureId) {
		// Skips glBindTexture when the same id is already bound. textureBound is cleared by init
		// so that the first bind after a new context always reaches GL.
		if (textureId != GraphicsGL.boundTexture || !GraphicsGL.textureBound) {
			GraphicsGL.boundTexture = textureId;
			GraphicsGL.textureBound = true;
			GraphicsGL.gl.glBindTexture(3553, textureId);
		}
	}

	/**
	 * Prepares an untextured draw: it makes sure GL is set up, allocates the six-int coordinate
	 * buffer once, and switches off GL_TEXTURE_2D and blending so that the current colour fills
	 * the shape. Each call must be paired with endPrimitive, which turns both back on for image
	 * drawing.
	 */
	private final void beginPrimitive() {
		if (!GraphicsGL.initialized || GraphicsGL.dirty) {
			ensureInitialized();
		}
		if (GraphicsGL.coordBuf == null) {
			final ByteBuffer allocateDirect = ByteBuffer.allocateDirect(GraphicsGL.coordArray.length * 4);
			allocateDirect.order(ByteOrder.nativeOrder());
			GraphicsGL.coordBuf = allocateDirect.asIntBuffer();
		}
		GraphicsGL.gl.glEnableClientState(32884);
		GraphicsGL.gl.glDisable(3553);
		GraphicsGL.gl.glDisable(3042);
	}

	private final void endPrimitive() {
		GraphicsGL.gl.glEnable(3042);
		GraphicsGL.gl.glEnable(3553);
		GraphicsGL.gl.glDisableClientState(32884);
	}

	@Override
	public void drawLine(int ax, int ay, int bx, int by) {
		beginPrimitive();
		// Both end points get the translation plus a one-pixel offset, and are then packed as
		// 16.16 fixed point for a single GL_LINES draw.
		ax += this.translateX + 1;
		ay += this.translateY + 1;
		bx += this.translateX + 1;
		by += this.translateY + 1;
		GraphicsGL.coordArray[0] = ax << 16;
		GraphicsGL.coordArray[1] = ay << 16;
		GraphicsGL.coordArray[2] = bx << 16;
		GraphicsGL.coordArray[3] = by << 16;
		GraphicsGL.coordBuf.position(0);
		GraphicsGL.coordBuf.put(GraphicsGL.coordArray);
		GraphicsGL.coordBuf.position(0);
		GraphicsGL.gl.glVertexPointer(2, 5132, 0, GraphicsGL.coordBuf);
		GraphicsGL.gl.glDrawArrays(1, 0, 2);
		endPrimitive();
	}

	@Override
	public void fillTriangle(int ax, int ay, int bx, int by, int cx, int cy) {
		beginPrimitive();
		// Face culling is switched off so that a triangle is drawn whatever the winding order of
		// its three points.
		GraphicsGL.gl.glDisable(2884);
		// The same translation and one-pixel offset as drawLine are applied, so callers such as
		// fillRect and fillRoundRect pass untranslated coordinates.
		ax += this.translateX + 1;
		ay += this.translateY + 1;
		bx += this.translateX + 1;
		by += this.translateY + 1;
		cx += this.translateX + 1;
		cy += this.translateY + 1;
		GraphicsGL.coordArray[0] = ax << 16;
		GraphicsGL.coordArray[1] = ay << 16;
		GraphicsGL.coordArray[2] = bx << 16;
		GraphicsGL.coordArray[3] = by << 16;
		GraphicsGL.coordArray[4] = cx << 16;
		GraphicsGL.coordArray[5] = cy << 16;
		GraphicsGL.coordBuf.position(0);
		GraphicsGL.coordBuf.put(GraphicsGL.coordArray);
		GraphicsGL.coordBuf.position(0);
		GraphicsGL.gl.glVertexPointer(2, 5132, 0, GraphicsGL.coordBuf);
		GraphicsGL.gl.glDrawArrays(4, 0, 3);
		endPrimitive();
	}

	@Override
	public void drawRect(int x, int y, int w, int h) {
		if (!GraphicsGL.initialized || GraphicsGL.dirty) {
			ensureInitialized();
		}
		// The outline is four one-pixel-thick fills along the edges, each going through
		// fillTriangle. For example, drawRect(10, 10, 5, 3) fills rows 10 and 12 and columns 10
		// and 14.
		fillRect(x, y, w, 1);
		fillRect(x, y, 1, h);
		fillRect(x, y + h - 1, w, 1);
		fillRect(x + w - 1, y, 1, h);
	}

	@Override
	public int getY() {
		// The clip is stored in absolute coordinates, so the translation is subtracted to report
		// it in the caller's translated space.
		return GraphicsGL.clipRect.top - this.translateY;
	}

	@Override
	public int getHeight() {
		return GraphicsGL.clipRect.height();
	}

	@Override
	public int getX() {
		return GraphicsGL.clipRect.left - this.translateX;
	}

	@Override
	public int getWidth() {
		return GraphicsGL.clipRect.width();
	}

	@Override
	public void drawRoundRect(final int x, final int y, final int width, final int height,
			final int arcWidth, final int arcHeight) {
		this.drawRect(x, y, width, height);
	}

	@Override
	public void drawRegion(Image image, int xSrc, int ySrc, int width, int height,
			int tfm, int dx, int dy, int anchor)
	{
		if (!GraphicsGL.initialized || GraphicsGL.dirty)
		{
			ensureInitialized();
		}
		// The whole texture is drawn; the region is selected by positioning the image so the
		// source rectangle lands on the destination, and then clipping to the destination.
		GlTexture textureImage = toTexture(image);
        if (textureImage == null)
        {
            return;
        }
        
        dx += translateX;
        dy += translateY;
        
        int actualWidth = 0;
        int actualHeight = 0;

        // transforms 4 to 7 swap width and height
        if(tfm == 5 || tfm == 7 || tfm == 6 || tfm == 4)
        {
            actualWidth = height;
        }
        else
        {
            actualWidth = width;
        }
        
        if(tfm == 5 || tfm == 7 || tfm == 6 || tfm == 4)
        {
            actualHeight = width;
        }
        else
        {
            actualHeight = height;
        }

        if ((anchor & 1) == 1)
        {
            dx -= actualWidth >> 1;
        }
        else if ((anchor & 8) == 8)
        {
            dx -= actualWidth;
        }
        
        if ((anchor & 2) == 2)
        {
            dy -= actualHeight >> 1;
        }
        else if ((anchor & 0x20) == 0x20)
        {
            dy -= actualHeight;
        }
        x = dx;
        y = dy;
        drawWidth = width;
        drawHeight = height;
        rotation = 0;
        flipped = false;
        mirrorOffset = 0;
        swapTemp = 0;
        
        // Horizontal offset that keeps the region in place when the texture is mirrored. For
        // example, with a 64-wide image, xSrc 16 and width 16 it is (16 - 32) * 2 + 16 = -16, so
        // untransformed x = dx - 16 - 16 = dx - 32. The mirrored image then shows source columns
        // 16 to 31 at dx to dx + 15.
        mirrorOffset = (xSrc - (image.getWidth()>>1)) * 2 + width;
        if(tfm == 0 || tfm == 2)
        {
            x -= xSrc;
            y -= ySrc;
            
            if(tfm == 2)
            {
                flipped = true;
                x += mirrorOffset;
            }
        }
        else if(tfm == 5 || tfm == 7)
        {
            rotation = 90;
            swapTemp = x;
            x = y;
            y = -swapTemp;
            x -= xSrc;
            y -= ySrc + height;
            drawWidth = height;
            drawHeight = width;

            if(tfm == 7)
            {
                flipped = true;
                x += mirrorOffset;
            }
        }
        else if(tfm == 3 || tfm == 1)
        {
            rotation = 180;
            x = -x;
            y = -y;
            x -= xSrc + width;
            y -= ySrc + height;
            if(tfm == 1)
            {
                flipped = true;
                x += mirrorOffset;
            }
        }
        else if(tfm == 6 || tfm == 4)
        {
            rotation = 270;
            swapTemp = x;
            x = -y;
            y = swapTemp;
            x -= xSrc + width;
            y -= ySrc;
            drawWidth = height;
            drawHeight = width;
            if(tfm == 4)
            {
                flipped = true;
                x += mirrorOffset;
            }
        }
        
        // The clip is narrowed to the destination rectangle only for this draw and restored
        // afterwards, so the rest of the texture never appears. The translation is taken off
        // because intersectClip adds it again.
        savedClip.set(clipRect);
        intersectClip(dx - translateX, dy - translateY, drawWidth, drawHeight);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
        if (rotation != 0)
        {
            gl.glRotatex(rotation<<16, 0, 0, 1<<16);
        }
		gl.glTranslatex(x << 16, y << 16, 0);
		drawTexturedQuad(textureImage, textureImage.imageWidth, textureImage.imageHeight,
				0, 0, textureImage.imageWidth, textureImage.imageHeight, flipped);
		gl.glPopMatrix();
        
        clipRect.set(savedClip);
		applyScissor();
	}

	/**
	 * Scratch state for drawRegion, held in instance fields and rewritten on each call.
	 */
	int x = 0;

	int y = 0;

	int drawWidth = 0;

	int drawHeight = 0;

	int rotation = 0;

	boolean flipped = false;

	int mirrorOffset = 0;

	int swapTemp = 0;

	@Override
	public void drawString(String s, int x, int y, int anchor) {
		if (s == null) {
			return;
		}
		if (GraphicsGL.fontImage == null) {
			buildFont();
		}
		// The string is aligned with the bitmap font's measurements: 1 centres and 8 right-aligns
		// horizontally, while 0x40 moves up by half the font height and 0x20 by the full height.
		if ((anchor & 1) == 1)
		{
			x -= GraphicsGL.font.stringWidth(s) >> 1;
		}
        if ((anchor & 8) == 8)
        {
            x -= GraphicsGL.font.stringWidth(s);
        }
        
        if ((anchor & 0x40) == 0x40)
        {
        	y -= GraphicsGL.font.getHeight() >> 1;
        }
        if ((anchor & 0x20) == 0x20)
        {
        	y -= GraphicsGL.font.getHeight();
        }
		// Characters missing from glyphMap are skipped and take up no width.
		for (int i = 0; i < s.length(); ++i) {
			final char c = s.charAt(i);
			final int[] g = GraphicsGL.glyphMap.get(c);
			if (g != null) {
				// the string is already anchored, so each glyph is drawn top-left
				drawRegion(GraphicsGL.fontImage, g[0], g[1], g[2], g[3], 0, x, y, 20);
				x += g[2];
			}
		}
	}

	/**
	 * Draws a fixed character set in white with the default BitmapFont into an image 128 pixels
	 * wide. AppUtils.wrapText splits the set into rows at that width, and the image height is the
	 * number of rows times the font height. Each character's cell is recorded in glyphMap as it is
	 * drawn, with x advancing by the character's own width. This runs once, the first time
	 * drawString is called.
	 */
	private final static void buildFont() {
		GraphicsGL.font = BitmapFont.getDefaultFont();
		final Vector<String> lines = AppUtils.wrapText(
				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!?,.:;@#$%^&*(){}[]_|-+=/\\ ",
				GraphicsGL.font, 128, new char[0]);
		final int h = lines.size() * GraphicsGL.font.getHeight();
		if (AppConfig.debugEnabled) {
			AppUtils.log("[GL] Gen font: " + 128 + "x" + h, false);
		}
		final Image img = Image.createImage(128, h);
		final Graphics g = img.getGraphics();
		g.setColor(16777215);
		g.setFont(GraphicsGL.font);
		int ly = 0;
		for (int i = 0; i < lines.size(); ++i) {
			int lx = 0;
			final String line = lines.elementAt(i);
			for (int j = 0; j < line.length(); ++j) {
				final char c = line.charAt(j);
				final int w = GraphicsGL.font.stringWidth(String.valueOf(c));
				g.drawChar(c, lx, ly, 20);
				GraphicsGL.glyphMap.put(c, new int[] { lx, ly, w, GraphicsGL.font.getHeight() });
				lx += w;
			}
			ly += GraphicsGL.font.getHeight();
		}
		GraphicsGL.fontImage = img;
	}

	/**
	 * Records the surface size and sets fullRect, which clip resets and clip intersections use as
	 * the screen bounds.
	 */
	public static final void setViewport(final int screenWidth,
			final int screenHeight, final boolean b) {
		GraphicsGL.scissorEnabled = b;
		GraphicsGL.screenWidth = screenWidth;
		GraphicsGL.screenHeight = screenHeight;
		GraphicsGL.fullRect.set(0, 0, GraphicsGL.screenWidth,
				GraphicsGL.screenHeight);
	}

	public static void init(final SurfaceHolder holder, final int screenWidth,
			final int screenHeight) {
		if (AppConfig.debugEnabled) {
			AppUtils
					.log("[GL] ====== GraphicsGL.init(" + holder + ", "
							+ screenWidth + ", " + screenHeight + ") BEGIN",
							false);
		}
		// Clearing initialized makes ensureInitialized push fresh identity matrices and apply all
		// setup to the new context, and clearing textureBound forces the next bindTexture call to
		// reach GL.
		GraphicsGL.initialized = false;
		GraphicsGL.textureBound = false;
		initEgl(holder);
		setViewport(screenWidth, screenHeight, false);
		ensureInitialized();
		// Queued and pending texture ids are freed after the context is current, and then any GL
		// error stops init with a RuntimeException.
		flushPendingTextures();
		flushDeletedTextures();
		checkError("init", true);
		GraphicsGL.ready = true;
		if (AppConfig.debugEnabled) {
			AppUtils
					.log("[GL] ====== GraphicsGL.init(" + holder + ", "
							+ screenWidth + ", " + screenHeight + ") END",
							false);
		}
	}

	public static void initEgl(final SurfaceHolder surfaceHolder) {
		GraphicsGL.egl = (EGL10) EGLContext.getEGL();
		GraphicsGL.eglDisplay = GraphicsGL.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		GraphicsGL.egl.eglInitialize(GraphicsGL.eglDisplay, new int[2]);
		// Asks for a configuration with no depth buffer and takes the first one EGL returns.
		final int[] attrList = { EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_NONE };
		final EGLConfig[] configs = new EGLConfig[1];
		final int[] numConfigs = new int[1];
		GraphicsGL.egl.eglChooseConfig(GraphicsGL.eglDisplay, attrList,
				configs, 1, numConfigs);
		final EGLConfig cfg = configs[0];
		GraphicsGL.eglContext = GraphicsGL.egl.eglCreateContext(
				GraphicsGL.eglDisplay, cfg, EGL10.EGL_NO_CONTEXT, null);
		GraphicsGL.eglSurface = GraphicsGL.egl.eglCreateWindowSurface(
				GraphicsGL.eglDisplay, cfg, surfaceHolder, null);
		GraphicsGL.egl.eglMakeCurrent(GraphicsGL.eglDisplay,
				GraphicsGL.eglSurface, GraphicsGL.eglSurface,
				GraphicsGL.eglContext);
		// GL10, GL11 and the GL11Ext extension are all reached through the same context object,
		// which is why it can be cast to each.
		GraphicsGL.gl = (GL11) GraphicsGL.eglContext.getGL();
		GraphicsGL.gl11Ext = (GL11Ext) GraphicsGL.gl;
		checkError("initGL", true);
	}

	public static void release() {
		try {
			if (GraphicsGL.egl != null && GraphicsGL.gl != null) {
				// Queued textures are released and freed before ready is cleared. After that,
				// releaseTexture queues nothing more, and the context and surface are destroyed
				// only after the current binding has been dropped.
				AppUtils.sync();
				flushPendingTextures();
				flushDeletedTextures();
				GraphicsGL.ready = false;
				flushDeletedTextures();
				AppUtils.sync();
				GraphicsGL.egl.eglMakeCurrent(GraphicsGL.eglDisplay,
						EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
						EGL10.EGL_NO_CONTEXT);
				GraphicsGL.egl.eglDestroySurface(GraphicsGL.eglDisplay,
						GraphicsGL.eglSurface);
				GraphicsGL.egl.eglDestroyContext(GraphicsGL.eglDisplay,
						GraphicsGL.eglContext);
				GraphicsGL.egl.eglTerminate(GraphicsGL.eglDisplay);
			}
			// The references are cleared even when nothing was torn down, so loadTexture and
			// createTexture become no-ops until init runs again.
			GraphicsGL.gl = null;
			GraphicsGL.egl = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final void loadTexture(final GlTexture texture) {
		if (GraphicsGL.gl != null && texture != null
				&& texture.bitmapTexture.bitmap != null) {
			// A texture that is already uploaded is reloaded by deleting its old id at once and
			// creating a new one, rather than updating it in place.
			if (texture.bitmapTexture.uploaded) {
				deleteTexture(texture.bitmapTexture);
			}
			if (textureIdCount > 0) {
				flushDeletedTextures();
			}
			createTexture(texture.bitmapTexture);
			// createTexture writes its sizes into the shared static fields, so they are copied
			// here straight away.
			texture.texWidth = GraphicsGL.texWidth;
			texture.texHeight = GraphicsGL.texHeight;
			texture.imageWidth = GraphicsGL.imageWidth;
			texture.imageHeight = GraphicsGL.imageHeight;
			texture.needsReload = false;
		}
	}

	public static void createTexture(final BitmapTexture texture) {
		if (GraphicsGL.gl != null) {
			GraphicsGL.gl.glGenTextures(1, GraphicsGL.genTextureIds, 0);
			final int id = GraphicsGL.genTextureIds[0];
			GraphicsGL.gl.glBindTexture(3553, id);
			// Uses nearest filtering when minifying and linear filtering when magnifying, clamps
			// both axes to the edge, and sets the texture environment to GL_REPLACE (7681) so
			// texels replace the current colour.
			GraphicsGL.gl.glTexParameterf(3553, 10241, 9728.0f);
			GraphicsGL.gl.glTexParameterf(3553, 10240, 9729.0f);
			GraphicsGL.gl.glTexParameterf(3553, 10242, 33071.0f);
			GraphicsGL.gl.glTexParameterf(3553, 10243, 33071.0f);
			GraphicsGL.gl.glTexEnvf(8960, 8704, 7681.0f);
			// Starts at 2 and doubles until each side covers the bitmap. For example, a 100x60
			// bitmap gets a 128x64 texture and a 1x1 bitmap gets 2x2; texture coordinates then
			// divide by these padded sizes.
			GraphicsGL.texWidth = (GraphicsGL.texHeight = 2);
			GraphicsGL.imageWidth = texture.bitmap.getWidth();
			GraphicsGL.imageHeight = texture.bitmap.getHeight();
			// texture sizes are rounded up to powers of two
			while (GraphicsGL.texWidth < GraphicsGL.imageWidth) {
				GraphicsGL.texWidth <<= 1;
			}
			while (GraphicsGL.texHeight < GraphicsGL.imageHeight) {
				GraphicsGL.texHeight <<= 1;
			}
			if (AppConfig.debugEnabled) {
				AppUtils.log("[GL] New tex: " + id + "(" + GraphicsGL.texWidth + ", " + GraphicsGL.texHeight + ")", false);
			}
			// The source is copied into the top-left corner of a padded bitmap, which is uploaded
			// and then recycled. The padding is left as Android creates it.
			final Bitmap bitmap = Bitmap.createBitmap(GraphicsGL.texWidth, GraphicsGL.texHeight, AppConfig.ARGB4444_CONFIG);
			GraphicsGL.canvas.setBitmap(bitmap);
			GraphicsGL.canvas.drawBitmap(texture.bitmap, 0.0f, 0.0f,
					GraphicsGL.paint);
			GLUtils.texImage2D(3553, 0, bitmap, 0);
			// Sets the GL_TEXTURE_CROP_RECT_OES parameter (35741) to the image area, starting at
			// its bottom row with a negative height.
			GraphicsGL.cropRect[0] = 0;
			GraphicsGL.cropRect[1] = GraphicsGL.imageHeight;
			GraphicsGL.cropRect[2] = GraphicsGL.imageWidth;
			GraphicsGL.cropRect[3] = -GraphicsGL.imageHeight;
			bitmap.recycle();
			GraphicsGL.gl.glTexParameteriv(3553, 35741, GraphicsGL.cropRect,
					0);
			texture.textureId = id;
			texture.uploaded = true;
			checkError("GLErr4", false);
		}
		else {
			Log.e("GL", "GL is NULL");
		}
	}

	protected static final void deleteTexture(final BitmapTexture texture) {
		// Deletion is immediate and needs a current context. Uploaded is cleared so that toTexture
		// uploads the bitmap again if it is drawn later.
		synchronized (GraphicsGL.deleteIds) {
			if (AppConfig.debugEnabled) {
				AppUtils.log("[GL] Del tex: " + texture.textureId, false);
			}
			GraphicsGL.deleteIds[0] = texture.textureId;
			texture.uploaded = false;
			GraphicsGL.gl.glDeleteTextures(1, GraphicsGL.deleteIds, 0);
		}
	}

	protected static final void flushDeletedTextures() {
		synchronized (GraphicsGL.textureIdPool) {
			if (GraphicsGL.textureIdCount > 0) {
				if (AppConfig.debugEnabled) {
					AppUtils.log("[GL] Del texes, cnt: " + GraphicsGL.textureIdCount, false);
				}
				// Frees every queued id in one GL call, under the same lock that releaseTexture
				// uses to add ids.
				GraphicsGL.gl.glDeleteTextures(GraphicsGL.textureIdCount, GraphicsGL.textureIdPool, 0);
				GraphicsGL.textureIdCount = 0;
			}
		}
	}

	public static final void releaseTexture(final BitmapTexture texture) {
		// Only an uploaded texture is queued, and only while GL is ready. When the 200-slot pool
		// is full it is flushed first, so the index never goes past the array.
		if (GraphicsGL.ready && texture.uploaded) {
			synchronized (GraphicsGL.textureIdPool) {
				if (GraphicsGL.textureIdCount >= GraphicsGL.textureIdPool.length) {
					flushDeletedTextures();
				}
				texture.uploaded = false;
				GraphicsGL.textureIdPool[GraphicsGL.textureIdCount++] = texture.textureId;
			}
		}
	}

	private final static void flushPendingTextures() {
		synchronized (GraphicsGL.pendingTextures) {
			final int cnt = GraphicsGL.pendingTextures.size();
			if (cnt > 0) {
				for (int i = 0; i < cnt; ++i) {
					final BitmapTexture texture = GraphicsGL.pendingTextures.get(i);
					if (texture != null) {
						releaseTexture(texture);
					}
				}
			}
		}
	}

	public static final void beginFrame() {
		// 16640 clears both the colour and depth buffers. The scissor is then opened to the full
		// surface and the clip reset, so each frame starts unclipped.
		GraphicsGL.gl.glClear(16640);
		GraphicsGL.gl.glEnable(3089);
		GraphicsGL.gl.glScissor(0, 0, screenWidth, screenHeight);
		GraphicsGL.clipRect.set(GraphicsGL.fullRect);
	}

	public static final void endFrame() {
		GraphicsGL.gl.glDisable(3089);
		GraphicsGL.egl.eglSwapBuffers(GraphicsGL.eglDisplay, GraphicsGL.eglSurface);
		// 12302 is the value the code reports as EGL_CONTEXT_LOST. The flag is only set here, and
		// it is up to the callers to act on it.
		if (GraphicsGL.egl.eglGetError() == 12302) {
			System.out.println("EGL11.EGL_CONTEXT_LOST");
			GraphicsGL.contextLost = true;
		}
	}

	public static boolean checkError(final String where, final boolean fatal) {
		// Returns true only when a live context reports no error. If gl is null, glError stays -1
		// and is logged as an error, so checkError("x", true) throws before a context exists.
		int glError = -1;
		if (GraphicsGL.gl != null) {
			glError = GraphicsGL.gl.glGetError();
			if (glError == 0) {
				return true;
			}
		}
		Log.e("OGL_GRAPHX", where + " error: " + glError);
		if (fatal) {
			throw new RuntimeException("MidletOGL " + where + " error: " + glError);
		}
		return false;
	}

	// scales the clip rect to surface pixels
	private final static void applyScissor() {
		// Scale factors below 1 are treated as 1, so the scissor never shrinks below the logical
		// clip size.
		float xs;
		if (AppCtrl.scaleX > 1.0f) {
			xs = AppCtrl.scaleX;
		}
		else {
			xs = 1.0f;
		}
		float ys;
		if (AppCtrl.scaleY > 1.0f) {
			ys = AppCtrl.scaleY;
		}
		else {
			ys = 1.0f;
		}
		// GL measures the scissor from the bottom of the surface, so the top edge is flipped. For
		// example, with screenHeight 480, scale 1 and a clip with top 10 and height 100, the
		// scissor starts at y = 480 - 110 = 370.
		GraphicsGL.gl.glScissor((int) (GraphicsGL.clipRect.left * xs),
				(int) (GraphicsGL.screenHeight - (GraphicsGL.clipRect.top + GraphicsGL.clipRect
						.height()) * ys),
				(int) (GraphicsGL.clipRect.width() * xs),
				(int) (GraphicsGL.clipRect.height() * ys));
	}

	public final static void ensureInitialized() {
		// Does nothing until a context exists, and otherwise runs only when the state has never
		// been set or has been marked dirty.
		if ((!GraphicsGL.initialized || GraphicsGL.dirty)
				&& GraphicsGL.gl != null) {
			if (!GraphicsGL.glReady) {
				detectGlCaps(GraphicsGL.gl);
				GraphicsGL.glReady = true;
			}
			GraphicsGL.glState.apply(GraphicsGL.gl);
			// On first initialization, an identity matrix is pushed onto each of the modelview,
			// projection and texture stacks (5888, 5889, 5890).
			if (!GraphicsGL.initialized) {
				GraphicsGL.gl.glMatrixMode(5888);
				GraphicsGL.gl.glPushMatrix();
				GraphicsGL.gl.glLoadIdentity();
				GraphicsGL.gl.glMatrixMode(5889);
				GraphicsGL.gl.glPushMatrix();
				GraphicsGL.gl.glLoadIdentity();
				GraphicsGL.gl.glMatrixMode(5890);
				GraphicsGL.gl.glPushMatrix();
				GraphicsGL.gl.glLoadIdentity();
			}
			setupGl(GraphicsGL.gl, screenWidth, screenHeight);
			// Any clip set before this point is dropped, and the scissor is reset to the full
			// surface.
			GraphicsGL.clipRect.set(GraphicsGL.fullRect);
			applyScissor();
			GraphicsGL.initialized = true;
			GraphicsGL.dirty = false;
		}
	}

	private final static void detectGlCaps(final GL10 gl10) {
		String extensions = "";
		// The extension, version and renderer strings are read once per process, because glReady
		// is never cleared.
		extensions = extensions + gl10.glGetString(7939);
		String version = "";
		version = version + gl10.glGetString(7938);
		String renderer = "";
		renderer = renderer + gl10.glGetString(7937);
		String pixelFlinger = "";
		pixelFlinger += renderer.contains("PixelFlinger") ? "1" : "0";
		String gl10Only = "";
		gl10Only += (version.contains("1.0") ? "1" : "0");
		// A software renderer named PixelFlinger, or a 1.0 context without the
		// vertex_buffer_object extension, counts as unable to use VBOs. Here that flag only
		// appears in the logged config string.
		final boolean vboCapable = !pixelFlinger.equals("1")
				&& (!gl10Only.equals("1") || extensions.contains("vertex_buffer_object"));
		// flags: PixelFlinger, GL 1.0, VBO capable, previous useGL11
		String config = "";
		config += pixelFlinger;
		config += gl10Only;
		config += (vboCapable ? "1" : "0");
		config += (GraphicsGL.useGL11 ? "1" : "0");
		// useGL11 becomes false whenever the version string contains "1.0", and that case is
		// logged as an error.
		GraphicsGL.useGL11 = !gl10Only.equals("1");
		if (AppConfig.debugEnabled) {
			AppUtils.log("[GL] config=" + config + " useDrawTexOES=false useGL11="
					+ GraphicsGL.useGL11, false);
		}
		if (!GraphicsGL.useGL11) {
			Log.e("[GL]", "OpenGL 1.0 is not supported!");
		}
	}

	private static void setupGl(final GL10 gl10, final int width, final int height) {
		gl10.glViewport(0, 0, width, height);
		gl10.glMatrixMode(5889);
		gl10.glLoadIdentity();
		// gluOrtho2D is given bottom = height and top = 0, so y grows downward with (0, 0) at the
		// top-left. For example, a 480x800 surface with scale 2 maps to 240x400 drawing units.
		if (useLogicalSize) {
			GLU.gluOrtho2D(gl10, 0, logicalWidth, logicalHeight, 0);
		} else {
			GLU.gluOrtho2D(gl10, 0, (float)width / AppCtrl.scaleX, (float)height / AppCtrl.scaleY, 0);
		}
		gl10.glMatrixMode(5888);
		gl10.glLoadIdentity();
		// Turns off dithering, depth testing and lighting. It enables scissoring, culling with
		// clockwise front faces, and blending with (GL_ONE, GL_ONE_MINUS_SRC_ALPHA), which expects
		// premultiplied alpha. Texturing stays on, with the vertex and texture-coordinate arrays
		// enabled.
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
		// The line width is given in 16.16 fixed point, so 65536 is 1.0.
		gl10.glLineWidthx(65536);
	}

	@Override
	public void drawImageRegion(final Image image, final int srcX, final int srcY, final int width,
			final int height, final int dstX, final int dstY) {
		if (image == null) {
			throw new NullPointerException("Image is null");
		}
		if (!GraphicsGL.initialized || GraphicsGL.dirty) {
			ensureInitialized();
		}
		final GlTexture texture = toTexture(image);
		if (texture == null) {
			return;
		}
		// Unlike drawTexturedQuad, the vertices are placed at absolute coordinates under an
		// identity modelview, so no translation matrix is needed.
		final int x0 = this.translateX + dstX;
		final int y0 = this.translateY + dstY;
		GraphicsGL.gl.glMatrixMode(5888);
		GraphicsGL.gl.glPushMatrix();
		GraphicsGL.gl.glLoadIdentity();
		if (GraphicsGL.vertexBuf == null) {
			final ByteBuffer allocateDirect = ByteBuffer.allocateDirect(48);
			allocateDirect.order(ByteOrder.nativeOrder());
			GraphicsGL.vertexBuf = allocateDirect.asIntBuffer();
			final ByteBuffer allocateDirect3 = ByteBuffer.allocateDirect(48);
			allocateDirect3.order(ByteOrder.nativeOrder());
			GraphicsGL.texCoordBuf = allocateDirect3.asIntBuffer();
		}
		if (GraphicsGL.texFloatBuf == null) {
			final ByteBuffer allocateDirect2 = ByteBuffer.allocateDirect(48);
			allocateDirect2.order(ByteOrder.nativeOrder());
			GraphicsGL.texFloatBuf = allocateDirect2.asFloatBuffer();
		}
		final int left = x0 << 16;
		final int bottom = y0 + height << 16;
		final int right = x0 + width << 16;
		final int top = y0 << 16;
		GraphicsGL.quadCoords[0] = left;
		GraphicsGL.quadCoords[1] = bottom;
		GraphicsGL.quadCoords[2] = left;
		GraphicsGL.quadCoords[3] = top;
		GraphicsGL.quadCoords[4] = right;
		GraphicsGL.quadCoords[5] = top;
		GraphicsGL.quadCoords[6] = left;
		GraphicsGL.quadCoords[7] = bottom;
		GraphicsGL.quadCoords[8] = right;
		GraphicsGL.quadCoords[9] = top;
		GraphicsGL.quadCoords[10] = right;
		GraphicsGL.quadCoords[11] = bottom;
		GraphicsGL.vertexBuf.position(0);
		GraphicsGL.vertexBuf.put(GraphicsGL.quadCoords);
		GraphicsGL.vertexBuf.position(0);
		final int textureId = texture.bitmapTexture.textureId;
		// Texture coordinates here are floats (GL_FLOAT, 5126) rather than fixed point. For
		// example, srcX 32 and width 16 in a 128-wide texture gives u0 = 0.25 and u1 = 0.375.
		final float texW = texture.texWidth;
		final float texH = texture.texHeight;
		final float u0 = srcX / texW;
		final float v0 = srcY / texH;
		final float u1 = ((float) srcX + width) / texW;
		final float v1 = ((float) srcY + height) / texH;
		GraphicsGL.texCoordArr[0] = u0;
		GraphicsGL.texCoordArr[1] = v1;
		GraphicsGL.texCoordArr[2] = u0;
		GraphicsGL.texCoordArr[3] = v0;
		GraphicsGL.texCoordArr[4] = u1;
		GraphicsGL.texCoordArr[5] = v0;
		GraphicsGL.texCoordArr[6] = u0;
		GraphicsGL.texCoordArr[7] = v1;
		GraphicsGL.texCoordArr[8] = u1;
		GraphicsGL.texCoordArr[9] = v0;
		GraphicsGL.texCoordArr[10] = u1;
		GraphicsGL.texCoordArr[11] = v1;
		GraphicsGL.texFloatBuf.position(0);
		GraphicsGL.texFloatBuf.put(GraphicsGL.texCoordArr);
		GraphicsGL.texFloatBuf.position(0);
		GraphicsGL.gl.glEnableClientState(32884);
		GraphicsGL.gl.glEnableClientState(32888);
		final GL10 gl = GraphicsGL.gl;
		gl.glVertexPointer(2, 5132, 0, GraphicsGL.vertexBuf);
		gl.glTexCoordPointer(2, 5126, 0, GraphicsGL.texFloatBuf);
		bindTexture(textureId);
		GraphicsGL.gl.glDrawArrays(4, 0, 6);
		GraphicsGL.gl.glDisableClientState(32884);
		GraphicsGL.gl.glDisableClientState(32888);
		GraphicsGL.gl.glPopMatrix();
	}

	// built from triangles with a fixed corner radius; the arc sizes are not used
	@Override
	public void fillRoundRect(int x, int y, int width, int height, final int arcWidth, final int arcHeight)
	{
		final float radius = 40.0f;
		final int segments = 5;
		// Each quarter-circle corner is split into 5 slices of π/10 (18 degrees).
		final float step = (float)(1.5707963267948966 / segments);
		// 144 floats hold 24 triangles: two for the central vertical band, two for the horizontal
		// band, then a five-triangle fan for each of the four corners.
		final float[] array = new float[144];
		int idx = 0;
		array[idx++] = x + radius;
		array[idx++] = y;
		array[idx++] = x + radius;
		array[idx++] = y + height;
		array[idx++] = x + width - radius;
		array[idx++] = y + height;
		array[idx++] = x + width - radius;
		array[idx++] = y + height;
		array[idx++] = x + width - radius;
		array[idx++] = y;
		array[idx++] = x + radius;
		array[idx++] = y;
		array[idx++] = x;
		array[idx++] = y + radius;
		array[idx++] = x;
		array[idx++] = y + height - radius;
		array[idx++] = x + width;
		array[idx++] = y + height - radius;
		array[idx++] = x + width;
		array[idx++] = y + height - radius;
		array[idx++] = x + width;
		array[idx++] = y + radius;
		array[idx++] = x;
		array[idx++] = y + radius;
		float topLeft = 0.0f;
		// Each fan triangle joins the corner centre to two arc points one step apart. For the
		// top-left corner at x = y = 0, the first arc point at 18 degrees is about (40 - 40·cos
		// 18°, 40 - 40·sin 18°) ≈ (1.96, 27.6), which becomes (1, 27) when truncated to int.
		for (int i = 0; i < segments; ++i, topLeft += step) {
			array[idx++] = x + radius;
			array[idx++] = y + radius;
			array[idx++] = (float)(x + radius - radius * Math.cos(topLeft + step));
			array[idx++] = (float)(y + radius - radius * Math.sin(topLeft + step));
			array[idx++] = (float)(x + radius - radius * Math.cos(topLeft));
			array[idx++] = (float)(y + radius - radius * Math.sin(topLeft));
		}
		float topRight = 0.0f;
		for (int j = 0; j < segments; ++j, topRight += step) {
			array[idx++] = x + width - radius;
			array[idx++] = y + radius;
			array[idx++] = (float)(x + width - radius + radius * Math.cos(topRight));
			array[idx++] = (float)(y + radius - radius * Math.sin(topRight));
			array[idx++] = (float)(x + width - radius + radius * Math.cos(topRight + step));
			array[idx++] = (float)(y + radius - radius * Math.sin(topRight + step));
		}
		float bottomLeft = 0.0f;
		for (int k = 0; k < segments; ++k, bottomLeft += step) {
			array[idx++] = x + radius;
			array[idx++] = y + height - radius;
			array[idx++] = (float)(x + radius - radius * Math.cos(bottomLeft));
			array[idx++] = (float)(y + height - radius + radius * Math.sin(bottomLeft));
			array[idx++] = (float)(x + radius - radius * Math.cos(bottomLeft + step));
			array[idx++] = (float)(y + height - radius + radius * Math.sin(bottomLeft + step));
		}
		float bottomRight = 0.0f;
		for (int l = 0; l < segments; ++l, bottomRight += step) {
			array[idx++] = x + width - radius;
			array[idx++] = y + height - radius;
			array[idx++] = (float)(x + width - radius + radius * Math.cos(bottomRight + step));
			array[idx++] = (float)(y + height - radius + radius * Math.sin(bottomRight + step));
			array[idx++] = (float)(x + width - radius + radius * Math.cos(bottomRight));
			array[idx++] = (float)(y + height - radius + radius * Math.sin(bottomRight));
		}
		// Coordinates are truncated to int and drawn through fillTriangle, which adds the
		// translation.
		for (int t = 0; t < array.length / 6; ++t) {
			fillTriangle((int)array[t * 6 + 0], (int)array[t * 6 + 1], (int)array[t * 6 + 2], (int)array[t * 6 + 3], (int)array[t * 6 + 4], (int)array[t * 6 + 5]);
		}
	}

	@Override
	public void fillRect(final int ax, final int ay, final int bx, final int by) {
		// The third and fourth arguments are width and height. The rectangle is split into the
		// triangles (ax,ay) (ax,ay+h) (ax+w,ay+h) and (ax,ay) (ax+w,ay+h) (ax+w,ay). Integer
		// values stay exact through float up to 2^24.
		final float[] array = { ax, ay, ax, ay + by, ax + bx, ay + by, ax,
				ay, ax + bx, ay + by, ax + bx, ay };
		for (int i = 0; i < array.length / 6; ++i) {
			fillTriangle((int) array[i * 6], (int) array[i * 6 + 1], (int) array[i * 6 + 2], (int) array[i * 6 + 3], (int) array[i * 6 + 4], (int) array[i * 6 + 5]);
		}
	}
	
	static
	{
		tmpRect = new Rect();
		savedClip = new Rect();
		GraphicsGL.initialized = false;
		GraphicsGL.dirty = false;
		GraphicsGL.glReady = false;
		glState = new GlState();
		boundTexture = 0;
		textureBound = false;
		// Starts as true; detectGlCaps replaces it once a context is available.
		GraphicsGL.useGL11 = true;
		quadCoords = new int[12];
		GraphicsGL.coordBuf = null;
		coordArray = new int[6];
		GraphicsGL.fontImage = null;
		GraphicsGL.font = null;
		glyphMap = new HashMap<Character, int[]>();
		GraphicsGL.ready = false;
		GraphicsGL.scissorEnabled = true;
		GraphicsGL.gl = null;
		GraphicsGL.egl = null;
		GraphicsGL.eglDisplay = null;
		GraphicsGL.eglSurface = null;
		GraphicsGL.eglContext = null;
		GraphicsGL.gl11Ext = null;
		GraphicsGL.contextLost = false;
		GraphicsGL.paused = false;
		GraphicsGL.hasError = false;
		GraphicsGL.activeTexId = -1;
		GraphicsGL.cropRect = new int[4];
		GraphicsGL.genTextureIds = new int[1];
		GraphicsGL.paint = new Paint();
		GraphicsGL.canvas = new Canvas();
		// Both rectangles stay empty until setViewport and ensureInitialized set the screen size.
		clipRect = new Rect(0, 0, 0, 0);
		fullRect = new Rect(0, 0, 0, 0);
		GraphicsGL.texWidth = 0;
		GraphicsGL.texHeight = 0;
		GraphicsGL.imageWidth = 0;
		GraphicsGL.imageHeight = 0;
		GraphicsGL.sizeOffsetX = 0;
		GraphicsGL.sizeOffsetY = 0;
		deleteIds = new int[1];
		// Holds up to 200 texture ids waiting for batched deletion.
		textureIdPool = new int[200];
		textureIdCount = 0;
		cachedImages = new Vector<GlTexture>();
		pendingTextures = new Vector<BitmapTexture>();
		GraphicsGL.textureCounter = 0;
		useLogicalSize = false;
		texCoordArr = new float[12];
	}
}
