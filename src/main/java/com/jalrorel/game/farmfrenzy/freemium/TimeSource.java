package com.jalrorel.game.farmfrenzy.freemium;

/** Milliseconds since the toolkit started, for the widgets' animations. */
public class TimeSource {
    private static final long START = System.currentTimeMillis();

    public static int now() {
        return (int) (System.currentTimeMillis() - START);
    }

    public static int elapsed(int since) {
        return now() - since;
    }
}
