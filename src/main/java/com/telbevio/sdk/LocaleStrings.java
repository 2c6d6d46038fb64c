/*
 * Lookup contract for locale overrides, keyed by resource entry name; LocalizedResources calls it
 * and falls back to the platform resources when a lookup misses.
 */
package com.telbevio.sdk;

import android.util.TypedValue;

import java.io.InputStream;

public interface LocaleStrings {
    String getString(String name);

    String getQuantityString(String name, int quantity);

    void fillValue(String name, TypedValue value);

    InputStream openRawStream(String name);

    CharSequence getText(String str);

    MenuOverrideMap getMenuOverrides(String menuName);
}
