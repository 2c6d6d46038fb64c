/*
 * Contract for reading and changing filter choices: full and selected lists of brands and offers,
 * the location and category lists, the chosen category and location, and the four sort options
 * with their order, as FilterDao implements over SQLite.
 */
package com.telbevio.sdk;

import java.util.ArrayList;
import java.util.List;

public interface FilterSource {
    ArrayList<Brand> getBrands();
    void setBrandSelected(Brand b, boolean selected);
    void setOfferSelected(ScreenSprite o, boolean selected);
    void setLocation(Location2 t);
    void setCategory(Category2 c);
    void setSorting(SortingOption sortBy, int[] ordering);
    ArrayList<Brand> getSelectedBrands();
    ArrayList<ScreenSprite> getOffers();
    ArrayList<ScreenSprite> getSelectedOffers();
    ArrayList<Location2> getLocations();
    ArrayList<Category2> getCategories();
    FilterSelection getSelectedFilters();

    /** The four sort options, the primary one first. */
    List<SortingOption> getSortOptions();

    /** The primary sort option. */
    SortingOption getSelectedSortOption();
}
