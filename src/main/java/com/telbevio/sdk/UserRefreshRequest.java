package com.telbevio.sdk;

/**
 * Asks for the user's profile afresh; the cached user info is dropped after it.
 */
public final class UserRefreshRequest extends ProfileRequest {
    public UserRefreshRequest() {
        requestName = "user_info";
        responseClass = PointsResponse.class;
    }
}
