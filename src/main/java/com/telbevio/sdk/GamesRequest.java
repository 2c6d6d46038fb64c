package com.telbevio.sdk;

/**
 * The games of the entry screen
 */
public final class GamesRequest extends ApiRequest2 {
    public GamesRequest() {
        requestName = "games";
        responseClass = GameListResponse.class;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
