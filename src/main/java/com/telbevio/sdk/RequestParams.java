package com.telbevio.sdk;

/**
 * What an ad request needs: its URL, the user agent, and the config its headers fill
 */
public final class RequestParams {
    final String url;
    final String userAgent;
    final AdConfig adConfig;

    public RequestParams(String url, String userAgent, AdConfig adConfig) {
        this.url = url;
        this.userAgent = userAgent;
        this.adConfig = adConfig;
    }
}
