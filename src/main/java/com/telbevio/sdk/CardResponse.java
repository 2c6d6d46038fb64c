package com.telbevio.sdk;

import java.util.ArrayList;

/**
 * A flyer card: title, how long it shows (seconds) and the images it flips through
 */
public class CardResponse extends ApiResponse {
    private String title;
    private long duration;
    private ArrayList<String> images = new ArrayList<String>();

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public ArrayList<String> getImages() {
        return images;
    }
}
