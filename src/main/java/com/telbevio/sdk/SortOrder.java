package com.telbevio.sdk;

/**
 * The profile's country and region, to select once the country list is known
 */
public final class SortOrder {
    private final int countryId;
    private final int regionId;

    public SortOrder(int countryId, int regionId) {
        this.countryId = countryId;
        this.regionId = regionId;
    }

    public int getCountryId() {
        return countryId;
    }

    public int getRegionId() {
        return regionId;
    }
}
