/*
 * Declares paired setters and getters for four boolean advertising flags, one pair per flag.
 */
package com.telbevio.sdk;

public interface AdFlagsApi {
    void setShowAds(boolean value);
    boolean getShowAds();
    void setShowBeforeFullscreen(boolean value);
    boolean getShowBeforeFullscreen();
    void setAdMediation(boolean value);
    boolean getAdMediation();
    void setShowAdsDuringCooldown(boolean value);
    boolean getShowAdsDuringCooldown();
}
