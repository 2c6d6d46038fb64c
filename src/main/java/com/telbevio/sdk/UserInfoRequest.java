package com.telbevio.sdk;

/**
 * Asks for the user's points and profile. Callbacks registered for this class (ZeeSdk's
 * UserInfoListener) hear every such request.
 */
public final class UserInfoRequest extends RegistrableRequest {
    public UserInfoRequest() {
        requestName = "user_info";
        responseClass = PointsResponse.class;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
