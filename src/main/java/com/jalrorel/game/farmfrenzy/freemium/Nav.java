package com.jalrorel.game.farmfrenzy.freemium;

/** The news screen's navigation state: its title and whether it is on show. */
public class Nav {
    public static String title = null;
    public static boolean active = false;
}
