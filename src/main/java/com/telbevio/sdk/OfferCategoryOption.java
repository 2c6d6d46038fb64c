package com.telbevio.sdk;

/**
 * A brand of the offer filter, checked or not
 */
public class OfferCategoryOption extends FilterItem {
    public final Brand brand;

    public OfferCategoryOption(Brand brand) {
        super(brand.n);
        this.brand = brand;
    }
}
