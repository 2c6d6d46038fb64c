package com.telbevio.sdk;

import java.util.HashMap;

/**
 * One plurals entry of a language pack: a text for each quantity keyword (zero, one, two, few,
 * many, other). Subclasses choose the keyword for a number.
 */
public abstract class PluralForms {
    private final HashMap<String, String> texts = new HashMap<String, String>();

    public final void put(String quantity, String text) {
        texts.put(quantity, text);
    }

    protected abstract String getQuantityKeyword(int quantity);

    public final String getForQuantity(int quantity) {
        String text = texts.get(getQuantityKeyword(quantity));
        return text != null ? text : texts.get("other");
    }
}
