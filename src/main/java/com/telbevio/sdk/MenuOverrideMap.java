/*
 * Item overrides for one menu, keyed by each item's resource entry name.
 */
package com.telbevio.sdk;

import java.util.HashMap;

public final class MenuOverrideMap extends HashMap<String, MenuItemOverride> {
    private static final long serialVersionUID = -4152804036218144528L;
}
