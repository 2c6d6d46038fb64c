/*
 * Sort option at index 3; toJson sends "price" under "f".
 */
package com.telbevio.sdk;

/**
 * Sorts by price.
 */
public final class SortByPrice extends SortingOption {

    public SortByPrice(boolean ascending) {
        super(3, "price", "price_asc", "offer_filter_sort_price", ascending);
    }
}
