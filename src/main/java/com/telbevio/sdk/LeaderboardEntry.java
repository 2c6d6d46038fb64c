/*
 * One leaderboard row: a player's name, points total and image URL, readable only through the
 * getters.
 */
package com.telbevio.sdk;

/**
 * A row of the leaderboard
 */
public class LeaderboardEntry {
    private String name;
    private int points;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
