/*
 * Wraps one frame of an animation as a drawable image, passing each draw and size query to
 * AnimationRenderer with the stored animation id and frame index. drawAt instead draws a frame the
 * caller chooses, after wrapping it into range.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.Graphics;

public class AnimatedImage extends ButtonParams {
    public int animationId;
    public int frameIndex;

    @Override
    public void drawFrame(Graphics g, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int anchor) {
        AnimationRenderer.drawFrame(g, x, y, this.animationId, this.frameIndex);
    }

    /**
     * A single-frame animation always draws frame 0; otherwise frames past the last index wrap
     * modulo frameCount - 1, e.g. with 5 frames a request for 7 draws 7 % 4 = 3.
     */
    public void drawAt(Graphics g, int x, int y, int anchor, int frame) {
        if (AnimationRenderer.frameCount(this.animationId) == 1) {
            frame = 0;
        } else if (AnimationRenderer.frameCount(this.animationId) - 1 < frame) {
            frame %= AnimationRenderer.frameCount(this.animationId) - 1;
        }
        AnimationRenderer.drawFrame(g, x, y, this.animationId, frame);
    }

    @Override
    public void draw(Graphics g, int x, int y, int anchor) {
        AnimationRenderer.drawFrame(g, x, y, this.animationId, this.frameIndex);
    }

    @Override
    public int getWidth() {
        return AnimationRenderer.frameWidth(this.animationId, this.frameIndex);
    }

    @Override
    public int getHeight() {
        return AnimationRenderer.frameHeight(this.animationId, this.frameIndex);
    }

    /**
     * The ids are stored as given, without checking them against the renderer; any exception is
     * logged and null is returned.
     */
    public static AnimatedImage create(int animationId, int frameIndex) {
        try {
            AnimatedImage r = new AnimatedImage();
            r.animationId = animationId;
            r.frameIndex = frameIndex;
            return r;
        } catch (Exception e) {
            AudioController.errorLog.print("GImage::loadFromAnimation: \"" + e.getMessage());
            return null;
        }
    }
}
