package com.jalrorel.game.farmfrenzy.freemium;

/**
 * State of the award dialog that MonetizationHelper opens for an achievement and restores after
 * hibernation: whether it is open, the award number and text it shows, its x offset and line
 * spacing. gameMIDlet pauses it when the app is destroyed.
 */
final class Achievements {
    private static boolean open = false;
    private static boolean paused = false;
    private static int count = 0;
    private static int offsetX = 0;
    private static String text = null;
    private static final int spacing = 10;

    static boolean isOpen() {
        return open;
    }

    /**
     * Awards can be shown while not paused.
     */
    static boolean isEnabled() {
        return !paused;
    }

    static int getSpacing(int line) {
        return spacing;
    }

    static void setCount(int award) {
        count = award;
    }

    /**
     * Opens the dialog with the text, unless paused.
     */
    static void show(gameMIDlet midlet, String message) {
        if (!paused) {
            text = message;
            open = true;
        }
    }

    static void setOffsetX(int x) {
        offsetX = x;
    }

    static void setActive(boolean active) {
        open = active && text != null && !paused;
    }

    static void setPaused(boolean pause) {
        paused = pause;
        if (pause) {
            open = false;
        }
    }
}
