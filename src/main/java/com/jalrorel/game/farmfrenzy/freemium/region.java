package com.jalrorel.game.farmfrenzy.freemium;

import java.io.File;

/** Paths of the application's package file that TextInputField resolves, and a pending lookup target. */
public class region {
    public static Object pending = null;
    public static final String[] paths = new String[2];
    public static String basePath = "";

    /** base as an absolute path when absolute is set. */
    public static String resolvePath(String base, boolean absolute) {
        return absolute ? new File(base).getAbsolutePath() : base;
    }
}
