/*
 * HashMap of LocaleEntry values keyed by name, with an extra public path field.
 */
package com.telbevio.sdk;

import java.util.HashMap;

public final class LocaleTable extends HashMap<String, LocaleEntry> {
    private static final long serialVersionUID = -4242366064686169184L;
    public String path;
}
