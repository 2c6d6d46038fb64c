package com.telbevio.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to LoginRequest: the session token.
 */
public final class TokenResponse extends ApiResponse {
    @SerializedName("token")
    String value;

    public final String getToken() {
        return value;
    }
}
