package com.jalrorel.game.farmfrenzy.freemium;

/**
 * One row of the online scores list that LevelMap draws: rank, player name and score; the
 * player's own row is highlighted.
 */
final class ScoreRow {
    int rank;
    String name;
    int score;
    boolean highlighted;
}
