/*
 * Holds the countries in a collection that starts empty; its getNames gives the labels for a
 * choice dialog.
 */
package com.telbevio.sdk;

/**
 * The countries with their regions
 */
public class CountriesResponse extends ApiResponse {
    private CategoryCollection<CategoryGroup> countries = new CategoryCollection<CategoryGroup>();

    public CategoryCollection<CategoryGroup> getCountries() {
        return countries;
    }
}
