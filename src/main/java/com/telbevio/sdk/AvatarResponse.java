package com.telbevio.sdk;

/**
 * Answer to SignUpRequest: the new account's token, or the uploaded avatar's address.
 */
public final class AvatarResponse extends ApiResponse {
    String token;
    String avatarUrl;

    public final String getToken() {
        return token;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }
}
