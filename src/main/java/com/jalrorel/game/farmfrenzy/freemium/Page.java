package com.jalrorel.game.farmfrenzy.freemium;

/** Marks a widget that is shown as a whole page in a screen's window. */
public interface Page {
}
