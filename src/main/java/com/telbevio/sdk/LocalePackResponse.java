package com.telbevio.sdk;

/**
 * Answer to LocaleRequest: where the language pack's zip is and its version.
 */
public final class LocalePackResponse extends ApiResponse {
    String url;
    int version;

    public final String getUrl() {
        return url;
    }

    public final int getVersion() {
        return version;
    }
}
