/*
 * Builds the "game" request for one game id under "i", parsed as a GameResponse.
 */
package com.telbevio.sdk;

import org.json.JSONException;

/**
 * One game
 */
public final class GameRequest extends ApiRequest2 {
    public GameRequest(int id) {
        requestName = "game";
        responseClass = GameResponse.class;
        try {
            params.put("i", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
