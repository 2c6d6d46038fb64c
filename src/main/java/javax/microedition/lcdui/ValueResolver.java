package javax.microedition.lcdui;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import java.util.Hashtable;

/**
 * Resolves a named value of the application: describe reads it from the package's manifest
 * meta-data (BaseMidlet asks for the package info with GET_META_DATA).
 */
public class ValueResolver {
    private final String name;
    private final int kind;
    private final int flags;
    private final Hashtable<Object, Object> values = new Hashtable<>();

    public ValueResolver(String name, int kind, int flags) {
        this.name = name;
        this.kind = kind;
        this.flags = flags;
    }

    /** The meta-data value under key, or null when the package has none. */
    public String describe(PackageInfo pi, String key) {
        Bundle meta = pi.applicationInfo == null ? null : pi.applicationInfo.metaData;
        Object value = meta == null ? null : meta.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public Object lookup(String key) {
        return values.get(key);
    }

    public Object lookupObject(Object key) {
        return values.get(key);
    }
}
