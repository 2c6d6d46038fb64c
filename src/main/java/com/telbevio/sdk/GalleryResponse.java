package com.telbevio.sdk;

import java.util.ArrayList;

/**
 * The image urls of a gallery
 */
public class GalleryResponse extends ApiResponse {
    private ArrayList<String> items = new ArrayList<String>();

    public ArrayList<String> getItems() {
        return items;
    }
}
