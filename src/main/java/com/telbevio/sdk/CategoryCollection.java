package com.telbevio.sdk;

import java.util.ArrayList;

/**
 * A list of named entries (countries, regions, cities, languages) whose names fill a choice dialog
 */
public class CategoryCollection<T> extends ArrayList<T> {
    public String[] getNames() {
        String[] names = new String[size()];
        for (int i = 0; i < size(); i++) {
            names[i] = String.valueOf(get(i));
        }
        return names;
    }
}
