/*
 * Maps each in-app browser arrow to a drawable name and resolves that name at run time through
 * ResourceHelper, so the drawables are found by name rather than by a compiled resource id.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Arrows of the in-app browser (drawables telbevio_browser_*)
 */
public enum BrowserIcon {
    LEFT_ARROW("telbevio_browser_left"),
    RIGHT_ARROW("telbevio_browser_right"),
    UNLEFT_ARROW("telbevio_browser_unleft"),
    UNRIGHT_ARROW("telbevio_browser_unright");

    private final String name;

    BrowserIcon(String name) {
        this.name = name;
    }

    public Drawable getDrawable(Context context) {
        return context.getResources().getDrawable(ResourceHelper.getIdentifier(context, "drawable", name));
    }
}
