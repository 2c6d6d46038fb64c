/*
 * Carries the rows of a leaderboard page.
 */
package com.telbevio.sdk;

import java.util.ArrayList;

/**
 * The leaderboard's rows
 */
public class LeadersResponse extends ApiResponse {
    /**
     * Starts as an empty list, so getLeaders returns a list even before any rows are set.
     */
    private ArrayList<LeaderboardEntry> leaders = new ArrayList<LeaderboardEntry>();

    public ArrayList<LeaderboardEntry> getLeaders() {
        return leaders;
    }
}
