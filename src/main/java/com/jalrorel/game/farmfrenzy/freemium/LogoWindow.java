package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.Graphics;

/** The manager's logo window: while visible, a badge in the top right corner with the logo's number. */
public class LogoWindow extends Widget {
    protected int logo = -1;
    protected boolean visible = false;

    public LogoWindow() {
        super(40, 24);
    }

    public void setLogo(int id) {
        logo = id;
        visible = id >= 0;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void paint(Graphics g) {
        if (!visible) return;
        g.setColor(0xFF0D47A1);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFFFF);
        g.drawString("#" + logo, getWidth() / 2, getHeight() / 2, 1 | 2);
    }
}
