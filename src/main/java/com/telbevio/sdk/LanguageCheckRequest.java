/*
 * Builds the "language_check" call, which sends the device's language under "lg" and reads the
 * answer as a LanguageCheckResponse.
 */
package com.telbevio.sdk;

import android.util.Log;

import org.json.JSONException;

/**
 * Asks which language pack serves the device's language.
 */
public final class LanguageCheckRequest extends ApiRequest2 {
    public LanguageCheckRequest(String language) {
        try {
            params.put("lg", language);
        } catch (JSONException ex) {
            // A failed put is only logged, so the request is still named and sent without "lg",
            // and isValid accepts it either way.
            Log.d("ZRLanguageCheckRequest", ex.toString());
        }
        requestName = "language_check";
        responseClass = LanguageCheckResponse.class;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
