package com.telbevio.sdk;

/**
 * A category row of the offer filter
 */
public class CategoryFilterItem extends FilterItem {
    public final Category2 category;

    public CategoryFilterItem(Category2 category) {
        super(category.n);
        this.category = category;
    }
}
