package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.ConfigStore;

/** A text style of the news toolkit: a layer font and a colour. */
public class Font {
    public final ConfigStore font;
    public final int color;

    public Font(int style, int size, int color) {
        this.font = new ConfigStore(0, style, size);
        this.color = color;
    }
}
