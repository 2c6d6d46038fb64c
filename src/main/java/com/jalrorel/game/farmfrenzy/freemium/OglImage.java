/*
 * GameImage variant used when ImageConfig.localOnly is set. initialize wraps the bitmap in a
 * GlTexture and adds it to GlRenderer.pendingTextures, and finalize queues the texture for
 * deletion, removes it from that list and recycles the bitmap. Width and height are copied at
 * initialize, so they remain available after the bitmap is recycled; in debug mode a static count
 * of live instances is logged.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.DebugLog;
import javax.microedition.lcdui.GlTexture;

class OglImage extends GameImage {
    /**
     * Changed only in debug mode, in both the constructor and finalize, so it stays 0 otherwise.
     */
    private static int liveCount = 0;
    protected int height = 0;
    protected int offsetX = 0;
    protected int offsetY = 0;
    protected GlTexture texture = null;
    protected int width = 0;

    protected OglImage() {
        if (ImageConfig.debugMode) {
            liveCount++;
        }
    }

    @Override
    protected final void initialize() {
        super.initialize();
        this.texture = new GlTexture(0, this.bitmap);
        this.width = this.bitmap.getWidth();
        this.height = this.bitmap.getHeight();
        // The list is shared with GlRenderer, so adding here and removing in finalize both hold
        // its lock.
        synchronized (GlRenderer.pendingTextures) {
            GlRenderer.pendingTextures.addElement(this.texture);
        }
    }

    @Override
    public String toString() {
        return this.texture == null ? "null" : "'" + this.name + "': texID=" + this.texture.textureId + " bitmap=" + this.texture.bitmap;
    }

    @Override
    protected void finalize() {
        if (ImageConfig.debugMode) {
            liveCount--;
            DebugLog.log("[GL] ImageOGL.finalize() (total: " + liveCount + ") oglTextureID=" + (this.texture == null ? "null" : "" + this.texture.textureId) + " name=" + this.name, false);
        }
        if (this.texture != null) {
            synchronized (GlRenderer.pendingTextures) {
                GlRenderer.queueTextureDelete(this.texture);
                GlRenderer.pendingTextures.removeElement(this.texture);
            }
        }
        if (this.bitmap != null) {
            try {
                this.bitmap.recycle();
                this.bitmap = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }
}
