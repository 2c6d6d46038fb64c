package com.telbevio.sdk;

import android.util.Log;

import org.json.JSONException;

/**
 * Registers an account with login and password; sent with a user's token, it uploads an avatar
 * instead (login "jpg", password the base64 image).
 */
public final class SignUpRequest extends ApiRequest2 {
    public SignUpRequest(String login, String password) {
        try {
            params.put("l", login);
            params.put("p", password);
        } catch (JSONException ex) {
            Log.d("ZRSignUpRequest", ex.toString());
        }
        requestName = "signup";
        responseClass = AvatarResponse.class;
    }

    @Override
    public final boolean isValid() {
        return params.has("l") && params.has("p");
    }
}
