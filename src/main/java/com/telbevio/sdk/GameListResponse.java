package com.telbevio.sdk;

import java.util.ArrayList;

/**
 * The games of the entry screen
 */
public class GameListResponse extends ApiResponse {
    private ArrayList<GameInfo> games = new ArrayList<GameInfo>();

    public ArrayList<GameInfo> getGames() {
        return games;
    }
}
