/*
 * Holds the offer filter's brands, offer types and locations, each in a list that starts empty, so
 * a missing part of the answer leaves an empty list rather than null.
 */
package com.telbevio.sdk;

import java.util.ArrayList;

/**
 * The offer filter's brands, offer types and locations
 */
public class FilterResponse extends ApiResponse {
    private ArrayList<Brand> brands = new ArrayList<Brand>();
    private ArrayList<ScreenSprite> offers = new ArrayList<ScreenSprite>();
    private ArrayList<Location2> locations = new ArrayList<Location2>();

    public ArrayList<Brand> getBrands() {
        return brands;
    }

    public ArrayList<ScreenSprite> getOffers() {
        return offers;
    }

    public ArrayList<Location2> getLocations() {
        return locations;
    }
}
