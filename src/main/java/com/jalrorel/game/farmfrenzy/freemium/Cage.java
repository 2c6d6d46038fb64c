package com.jalrorel.game.farmfrenzy.freemium;

/**
 * The news list's theme: the row colours (read, unread) and the fonts of its labels (unread
 * title, read title, body text, footer button).
 */
public class Cage {
    private static final Cage instance = new Cage();

    public static Cage instance() {
        return instance;
    }

    public int readRowColor() { return 0xFFF5F5F5; }
    public int unreadRowColor() { return 0xFFFFF59D; }
    public String unreadTitleFont() { return "YCNewsUnread/1"; }
    public String readTitleFont() { return "YCNewsRead/1"; }
    public String bodyFont() { return "YCMain/1"; }
    public String buttonFont() { return "Droid_Sans_w/Droid Sans_w"; }
}
