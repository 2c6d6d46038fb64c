package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Hashtable;

/** A named store of entry tables (TextInputField.lookupValue): findEntry gives the table under a key, made on first use. */
public class ByteStore {
    private final String name;
    private final int kind;
    private final Hashtable<Object, Hashtable<Object, Object>> entries = new Hashtable<Object, Hashtable<Object, Object>>();

    public ByteStore(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }

    public String getKey() {
        return name;
    }

    public synchronized Hashtable<Object, Object> findEntry(Object key) {
        Hashtable<Object, Object> e = entries.get(key);
        if (e == null) entries.put(key, e = new Hashtable<Object, Object>());
        return e;
    }
}
