/*
 * Holds a loaded card's title, user agent and ad data; all three are final and set once by the
 * constructor, so the object never changes after it is built.
 */
package com.telbevio.sdk;

/**
 * The loaded card's content
 */
public final class CardData implements PublicCardView {
    private final String title;
    private final String userAgent;
    private final String adData;

    public CardData(String title, String userAgent, String adData) {
        this.title = title;
        this.userAgent = userAgent;
        this.adData = adData;
    }

    public String getTitle() {
        return title;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getAdData() {
        return adData;
    }
}
