package com.telbevio.sdk;

/**
 * Plurals with three forms by the last digits: one (1, 21, ...), few (2-4, 22-24, ...) and many.
 */
public final class AlternativePluralForms extends PluralForms {
    @Override
    protected final String getQuantityKeyword(int quantity) {
        int n10 = quantity % 10;
        int n100 = quantity % 100;
        if (n10 == 1 && n100 != 11) {
            return "one";
        }
        if (n10 >= 2 && n10 <= 4 && (n100 < 12 || n100 > 14)) {
            return "few";
        }
        return "many";
    }
}
