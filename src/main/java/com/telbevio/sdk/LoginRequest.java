package com.telbevio.sdk;

import android.util.Log;

import org.json.JSONException;

/**
 * Signs in with login and password; the answer holds the session token.
 */
public final class LoginRequest extends ApiRequest2 {
    public LoginRequest(String login, String password) {
        try {
            params.put("l", login);
            params.put("p", password);
        } catch (JSONException ex) {
            Log.d("ZRLoginRequest", ex.toString());
        }
        requestName = "login";
        responseClass = TokenResponse.class;
    }

    @Override
    public final boolean isValid() {
        return params.has("l") && params.has("p");
    }
}
