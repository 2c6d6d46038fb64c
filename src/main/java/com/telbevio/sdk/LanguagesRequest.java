package com.telbevio.sdk;

/**
 * The languages the SDK has packs for
 */
public final class LanguagesRequest extends ApiRequest2 {
    public LanguagesRequest() {
        requestName = "languages";
        responseClass = LanguagesResponse.class;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
