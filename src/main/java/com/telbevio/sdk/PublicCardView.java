package com.telbevio.sdk;

/**
 * What a loaded card shows: its title, the user agent it was fetched with, and the ad's markup
 */
public interface PublicCardView {
    String getTitle();

    String getUserAgent();

    String getAdData();
}
