package com.telbevio.sdk;

import android.util.Log;

import org.json.JSONException;

/**
 * Asks where a language pack can be downloaded and which version it is.
 */
public final class LocaleRequest extends ApiRequest2 {
    public LocaleRequest() {
        requestName = "locale";
        responseClass = LocalePackResponse.class;
    }

    public final void setLocaleId(int localeId) {
        try {
            params.put("li", localeId);
        } catch (JSONException ex) {
            Log.d("ZRLocaleRequest", ex.toString());
        }
    }

    @Override
    public final boolean isValid() {
        return params.has("li");
    }
}
