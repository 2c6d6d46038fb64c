package com.telbevio.sdk;

/**
 * A row of the offer filter: its name
 */
public class FilterItem {
    public final String name;

    public FilterItem(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
