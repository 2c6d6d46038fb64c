/*
 * Names the ad server's response headers. Each constant holds the exact header key that
 * ResourceHelper's getHeader helpers look up.
 */
package com.telbevio.sdk;

/**
 * Headers of the ad server's answer
 */
public enum ResponseHeader {
    AD_TYPE("X-Adtype"),
    NETWORK_TYPE("X-Networktype"),
    REDIRECT_URL("X-Launchpage"),
    CLICKTHROUGH_URL("X-Clickthrough"),
    FAIL_URL("X-Failurl"),
    IMPRESSION_URL("X-Imptracker"),
    WIDTH("X-Width"),
    HEIGHT("X-Height"),
    AD_TIMEOUT("X-AdTimeout"),
    REFRESH_TIME("X-Refreshtime"),
    DSP_CREATIVE_ID("X-DspCreativeid");

    /**
     * The literal header name passed to the response lookup.
     */
    private final String key;

    ResponseHeader(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
