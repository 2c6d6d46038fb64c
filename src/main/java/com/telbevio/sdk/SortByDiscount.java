/*
 * Sort option at index 2; toJson sends "discount" under "f".
 */
package com.telbevio.sdk;

/**
 * Sorts by discount.
 */
public final class SortByDiscount extends SortingOption {

    public SortByDiscount(boolean ascending) {
        super(2, "discount", "discount_asc", "offer_filter_sort_discount", ascending);
    }

}
