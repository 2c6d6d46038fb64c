package com.telbevio.sdk;

/**
 * A page of the leaderboard (offset, count)
 */
public final class LeadersRequest extends ProfileRequest {
    public LeadersRequest() {
        requestName = "leaders";
        responseClass = LeadersResponse.class;
    }

}
