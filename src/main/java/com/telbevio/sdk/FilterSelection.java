package com.telbevio.sdk;

import java.util.List;

/**
 * Stores selected category, location and order of sorting options.
 */

public final class FilterSelection {
    /**
     * Null when nothing is selected or the stored row id is not found.
     */
    public Category2 selectedCategory;
    public Location2 selectedLocation;
    /**
     * Null if the selection row is missing; otherwise four options in the user's order.
     */
    public List<SortingOption> sortOrder;
}
