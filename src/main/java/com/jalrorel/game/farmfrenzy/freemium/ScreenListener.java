package com.jalrorel.game.farmfrenzy.freemium;

/** Told when its screen or row is shown and hidden. */
public interface ScreenListener {
    void onShow(boolean animated);

    void onHide();
}
