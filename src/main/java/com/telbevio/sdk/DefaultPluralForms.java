package com.telbevio.sdk;

/**
 * Plurals with one form for 1 and another for every other number.
 */
public final class DefaultPluralForms extends PluralForms {
    @Override
    protected final String getQuantityKeyword(int quantity) {
        return quantity == 1 ? "one" : "other";
    }
}
