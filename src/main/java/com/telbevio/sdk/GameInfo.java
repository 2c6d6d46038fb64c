/*
 * Holds a game's id, title and image URL; with no setters, only reflective parsing fills the
 * fields.
 */
package com.telbevio.sdk;

/**
 * A game of the games slider
 */
public class GameInfo {
    private int id;
    private String title;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
