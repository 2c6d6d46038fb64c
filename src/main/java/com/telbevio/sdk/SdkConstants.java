package com.telbevio.sdk;

/**
 * The SDK's fixed settings.
 */
public final class SdkConstants {
    /**
     * The API's address, from the setting "telbevio.url" (a system property; the start and the
     * tests point it at the stand-in server). Unset, requests fail as a malformed URL.
     */
    public static final String BASE_URL = System.getProperty("telbevio.url", "");

    private SdkConstants() {
    }
}
