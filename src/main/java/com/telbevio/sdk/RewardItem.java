/*
 * One bought offer in the rewards list: its id, name, image URL, brand, point cost and expiration,
 * readable only through the getters.
 */
package com.telbevio.sdk;

/**
 * A bought offer of the rewards list
 */
public class RewardItem {
    private int id;
    private String name;
    private String imageUrl;
    private Brand brand;
    private int points;
    /**
     * The expiration is kept as a string, not parsed into a date.
     */
    private String expiration;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Brand getBrand() {
        return brand;
    }

    public int getPoints() {
        return points;
    }

    public String getExpiration() {
        return expiration;
    }
}
