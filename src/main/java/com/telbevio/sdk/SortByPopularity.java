/*
 * Sort option at index 1; toJson sends "popular" under "f".
 */
package com.telbevio.sdk;

/**
 * Sorts by popularity.
 */
public final class SortByPopularity extends SortingOption {

    public SortByPopularity(boolean ascending) {
        super(1, "popular", "popularity_asc", "offer_filter_sort_popularity", ascending);
    }
}
