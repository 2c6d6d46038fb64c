package com.jalrorel.game.farmfrenzy.freemium;

/** A widget that takes pointer releases in its own coordinates (the toolkit's click receiver). */
public interface ClickTarget {
    void pointerReleased(int x, int y);
}
