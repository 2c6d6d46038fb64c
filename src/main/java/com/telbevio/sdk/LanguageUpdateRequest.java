package com.telbevio.sdk;

/**
 * Asks which language pack the user's account has chosen.
 */
public final class LanguageUpdateRequest extends ApiRequest2 {
    public LanguageUpdateRequest() {
        requestName = "language_update";
        responseClass = LanguageUpdateResponse.class;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
