package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.Graphics;

/** An image of the news toolkit (a button state, icon, tile or picture). */
public abstract class ButtonParams {
    public abstract void draw(Graphics g, int x, int y, int anchor);

    public abstract void drawFrame(Graphics g, int srcX, int srcY, int srcWidth, int srcHeight, int transform, int x, int y, int anchor);

    public abstract int getWidth();

    public abstract int getHeight();

    /** x moved by the MIDP anchor (HCENTER 1, RIGHT 8) for a width of w. */
    protected static int anchorX(int x, int w, int anchor) {
        return (anchor & 1) != 0 ? x - w / 2 : (anchor & 8) != 0 ? x - w : x;
    }

    /** y moved by the MIDP anchor (VCENTER 2, BOTTOM 32) for a height of h. */
    protected static int anchorY(int y, int h, int anchor) {
        return (anchor & 2) != 0 ? y - h / 2 : (anchor & 32) != 0 ? y - h : y;
    }
}
