package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Sound switch that MonetizationHelper keeps in step with GameState.settings[0] when it restores
 * or changes the sound setting.
 */
final class Settings2 {
    static boolean soundOn = true;
}
