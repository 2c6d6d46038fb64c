package com.jalrorel.game.farmfrenzy.freemium;

/** A news list that can rebuild its rows. */
public interface NewsList {
    void refresh();
}
