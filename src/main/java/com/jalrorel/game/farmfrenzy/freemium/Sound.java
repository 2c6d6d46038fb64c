package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.Graphics;

/**
 * A news picture: the image stored at its cache path (a resource path), or, while it has none, a
 * grey placeholder of the size asked for. Pictures are not fetched from their url here.
 */
public class Sound extends ButtonParams {
    protected GameImage image;
    protected int width, height;

    public static Sound load(String url, String cache, int w, int h) {
        Sound s = new Sound();
        s.width = w;
        s.height = h;
        try {
            if (cache != null) s.image = GameImage.loadFile(cache);
        } catch (Exception e) {
            AudioController.errorLog.print("GImage::load: " + url + " " + e.getMessage());
        }
        return s;
    }

    public static ButtonParams createIcon(String url, String cache, int w, int h) {
        return load(url, cache, w, h);
    }

    @Override
    public void draw(Graphics g, int x, int y, int anchor) {
        if (image != null) {
            g.drawImage(image, x, y, anchor);
        } else {
            g.setColor(0xFFBDBDBD);
            g.fillRect(anchorX(x, width, anchor), anchorY(y, height, anchor), width, height);
        }
    }

    @Override
    public void drawFrame(Graphics g, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int anchor) {
        draw(g, x, y, anchor);
    }

    @Override
    public int getWidth() {
        return image != null ? image.getWidth() : width;
    }

    @Override
    public int getHeight() {
        return image != null ? image.getHeight() : height;
    }
}
