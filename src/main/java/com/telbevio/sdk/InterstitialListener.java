package com.telbevio.sdk;

/**
 * Told when an HTML interstitial has loaded or failed
 */
public interface InterstitialListener {
    void onInterstitialLoaded();

    void onInterstitialFailed();
}
