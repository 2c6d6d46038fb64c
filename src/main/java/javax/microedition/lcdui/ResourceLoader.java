package javax.microedition.lcdui;

import java.util.Hashtable;

/**
 * Registry of resource sets by package name; a later registration of a package replaces the
 * earlier one.
 */
public final class ResourceLoader {
    private static final Hashtable<String, ResourceSet> sets = new Hashtable<>();

    private ResourceLoader() {
    }

    public static void register(ResourceSet set) {
        sets.put(set.packageName, set);
    }
}
