package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Vector;

/**
 * The online menu's two lists, as LevelMap draws them: news lines and score rows (ScoreRow), each
 * with the first row shown, the number of rows shown, the top y and whether it scrolls. The online
 * service fills the lists; errorCode and lastError hold its last error (0 for none), which the
 * screens show as the string "er" + code.
 */
final class OnlineBoard {
    static int errorCode = 0;
    static int lastError = 0;
    static String productVersion = "1";

    static Vector newsLines = new Vector();
    static int newsTop = 0;
    static int newsVisible = 0;
    static int newsY = 0;
    static boolean newsScrollable = false;

    static Vector scoreRows = new Vector();
    static int scoreTop = 0;
    static int scoreVisible = 0;
    static int scoreY = 0;
    static boolean scoreScrollable = false;

    static int rankX = 0;
    static int nameX = 0;
    static int pointsX = 0;

    /**
     * Shows both lists again from their first row, as many rows as they hold up to the number
     * shown before, and scrolling when rows are left out.
     */
    static void apply() {
        newsTop = 0;
        scoreTop = 0;
        newsVisible = Math.min(newsVisible, newsLines.size());
        scoreVisible = Math.min(scoreVisible, scoreRows.size());
        newsScrollable = newsLines.size() > newsVisible;
        scoreScrollable = scoreRows.size() > scoreVisible;
    }
}
