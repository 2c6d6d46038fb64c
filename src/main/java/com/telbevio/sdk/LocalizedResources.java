/*
 * Resources subclass that answers string, plural, text, value and raw-stream lookups from a
 * LocaleStrings source first and falls back to the superclass when that source has no entry. Each
 * lookup turns the id into its entry name with getResourceEntryName, because the locale source is
 * keyed by names rather than ids.
 */
package com.telbevio.sdk;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.InputStream;

public final class LocalizedResources extends Resources {
    private LocaleStrings localeStrings;

    public LocalizedResources(AssetManager assets, DisplayMetrics metrics, Configuration config, LocaleStrings localeStrings) {
        super(assets, metrics, config);
        TypedValue typedValue = new TypedValue();
        this.localeStrings = localeStrings;
    }

    public final MenuOverrideMap getMenuOverrides(String name) {
        return this.localeStrings.getMenuOverrides(name);
    }

    public final InputStream openRawResource(int id) {
        String name = this.getResourceEntryName(id);
        InputStream stream = this.localeStrings.openRawStream(name);
        // A null stream falls back to the built-in raw resource; an exception thrown by the locale
        // source is not caught here.
        return stream == null ? super.openRawResource(id) : stream;
    }

    public final void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        String resourceName = this.getResourceEntryName(id);
        this.localeStrings.fillValue(resourceName, outValue);
        // fillValue leaves type 0 on a miss, which is the signal to take the superclass value.
        if (outValue.type == 0) {
            super.getValue(id, outValue, resolveRefs);
        }
    }

    public final String getString(int id) {
        String name = this.getResourceEntryName(id);
        String localized = this.localeStrings.getString(name);
        // Any non-null localized string, including an empty one, wins; only null falls back.
        return localized == null ? super.getString(id) : localized;
    }

    public final String getQuantityString(int id, int quantity) {
        String name = this.getResourceEntryName(id);
        String localized = this.localeStrings.getQuantityString(name, quantity);
        return localized == null ? super.getQuantityString(id, quantity) : localized;
    }

    public final CharSequence getText(int id) {
        String name = this.getResourceEntryName(id);
        CharSequence localized = this.localeStrings.getText(name);
        return localized == null ? super.getText(id) : localized;
    }
}
