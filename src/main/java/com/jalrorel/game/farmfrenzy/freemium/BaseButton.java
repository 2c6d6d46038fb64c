package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.Graphics;

/**
 * A w by h button: its face (normal, or disabled while collapsed) tiled across it, its label,
 * and an optional icon at iconX, iconY from its left middle. A release on it calls onClick.
 */
public class BaseButton extends Control {
    protected ButtonParams normal, over, disabled, icon;
    protected ButtonAction label;
    protected int iconX, iconY;

    public BaseButton(int w, int h, ButtonParams normal, ButtonParams over, ButtonParams disabled, ButtonAction label,
            ButtonParams icon, int iconX, int iconY) {
        super(w, h);
        this.normal = normal;
        this.over = over;
        this.disabled = disabled;
        this.label = label;
        this.icon = icon;
        this.iconX = iconX;
        this.iconY = iconY;
    }

    /** A click at x, y in the button: fires its "CLICK" event. */
    public void onClick(int x, int y) {
        java.util.Hashtable<String, Object> args = new java.util.Hashtable<String, Object>();
        args.put("ARG_MSG", new Message(2, x, y));
        events.fire("CLICK", this, args);
    }

    @Override
    public void handlePointer(int x, int y) {
        if (!collapsed) onClick(x, y);
    }

    @Override
    public void paint(Graphics g) {
        ButtonParams face = collapsed ? disabled : normal;
        if (face != null) {
            for (int dx = 0; dx < getWidth(); dx += face.getWidth()) face.draw(g, dx, 0, 0);
        }
        if (icon != null) icon.draw(g, iconX + 4, getHeight() / 2 + iconY + icon.getHeight() / 2, 0);
        if (label != null) label.paint(g);
    }
}
