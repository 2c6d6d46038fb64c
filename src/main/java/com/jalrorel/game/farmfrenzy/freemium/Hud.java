package com.jalrorel.game.farmfrenzy.freemium;

/** A news entry the feed parses. */
public interface Hud {
    boolean isValid();
}
