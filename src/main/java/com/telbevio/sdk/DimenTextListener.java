/*
 * Collects the dimen elements of a language pack into a name-to-value map: start saves the
 * element's name attribute, and end stores the parsed text under that name.
 */
package com.telbevio.sdk;

import android.sax.TextElementListener;
import android.util.TypedValue;

import org.xml.sax.Attributes;

import java.util.HashMap;

/**
 * Puts each dimen of a language pack into the map, parsed by its DimenParser.
 */
final class DimenTextListener implements TextElementListener {
    private final DimenParser owner;
    private final HashMap<String, TypedValue> map;
    private String name;

    DimenTextListener(DimenParser owner, HashMap<String, TypedValue> map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public final void start(Attributes attrs) {
        name = attrs.getValue("name");
    }

    @Override
    public final void end(String text) {
        // Whitespace around the value is trimmed before DimenParser parses it; a repeated name
        // overwrites the earlier entry.
        map.put(name, owner.parseDimenValue(text.trim()));
    }
}
