/*
 * Holds the filter categories in a list that starts empty, so an answer without them leaves an
 * empty list, not null.
 */
package com.telbevio.sdk;

import java.util.ArrayList;

/**
 * The offer filter's categories
 */
public class CategoriesResponse extends ApiResponse {
    private ArrayList<Category2> categories = new ArrayList<Category2>();

    public ArrayList<Category2> getCategories() {
        return categories;
    }
}
