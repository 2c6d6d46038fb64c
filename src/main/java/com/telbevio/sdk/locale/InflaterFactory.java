package com.telbevio.sdk.locale;

import android.content.Context;
import android.view.LayoutInflater;

import com.telbevio.sdk.LocalizedContextWrapper;
import com.telbevio.sdk.ResourceHelper;

/**
 * Layout inflaters whose text views take the language pack's strings.
 */
public final class InflaterFactory {
    private InflaterFactory() {
    }

    public static LayoutInflater createInflater(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
        if (inflater.getFactory() == null) {
            inflater.setFactory(ResourceHelper.createInflaterFactory(context));
        }
        return inflater;
    }

    /**
     * The context's own inflater when it is localized already, else a new localizing one.
     */
    public static LayoutInflater getInflater(Context context) {
        if (context instanceof LocalizedContextWrapper || context instanceof LocalizedActivity) {
            return LayoutInflater.from(context);
        }
        return createInflater(context);
    }
}
