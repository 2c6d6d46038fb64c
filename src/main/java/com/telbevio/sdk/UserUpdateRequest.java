package com.telbevio.sdk;

/**
 * Saves the user's profile fields; the cached user info is dropped after it.
 */
public final class UserUpdateRequest extends ProfileRequest {
    public UserUpdateRequest() {
        requestName = "user_update";
        responseClass = PointsResponse.class;
    }
}
