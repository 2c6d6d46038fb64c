package com.telbevio.sdk;

/**
 * Told when an ad request has an answer (its body) or none
 */
public interface RequestCallback {
    void onAdResponse(AdConfig adConfig, String body);

    void onAdFailed();
}
