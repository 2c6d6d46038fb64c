package com.telbevio.sdk;

/**
 * VAST elements read by VastParseTask, with their XPath
 */
public enum ElementType {
    IMPRESSION_TRACKER("//Impression"),
    MP_IMPRESSION_TRACKER("//MP_TRACKING_URL"),
    CLICK_TRACKER("//ClickTracking"),
    CLICK_THROUGH("//ClickThrough"),
    MEDIA_FILE("//MediaFile"),
    VAST_AD_TAG("//VASTAdTagURI");

    final String path;

    ElementType(String path) {
        this.path = path;
    }
}
