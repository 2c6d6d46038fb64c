package com.telbevio.sdk;

/**
 * A location row of the offer filter
 */
public class LocationFilterItem extends FilterItem {
    public final Location2 location;

    public LocationFilterItem(Location2 location) {
        super(location.n);
        this.location = location;
    }
}
