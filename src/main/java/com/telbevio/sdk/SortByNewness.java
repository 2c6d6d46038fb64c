/*
 * Sort option at index 0; toJson sends "new" under "f".
 */
package com.telbevio.sdk;

/**
 * Sorts by newness.
 */
public final class SortByNewness extends SortingOption {

    public SortByNewness(boolean ascending) {
        super(0, "new", "newness_asc", "offer_filter_sort_newness", ascending);
    }
}
