package com.jalrorel.game.farmfrenzy.freemium;

/**
 * The scale of the game's integer layout units, from which LicenseChecker derives the values it
 * stores (a scale of 4 gives 12 and 20, as its comment says).
 */
final class ScaleConfig {
    private static final int SCALE = 4;

    private ScaleConfig() {
    }

    static int getScale() {
        return SCALE;
    }
}
