/*
 * Holds one game's title, image URL, description and links; the links list starts empty, so an
 * answer without links gives an empty list, not null.
 */
package com.telbevio.sdk;

import java.util.ArrayList;

/**
 * One game: its title, picture, description and links
 */
public class GameResponse extends ApiResponse {
    private String title;
    private String imageUrl;
    private String description;
    private ArrayList<String> links = new ArrayList<String>();

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<String> getLinks() {
        return links;
    }
}
