package com.telbevio.sdk;

/**
 * A language the SDK has a pack for: its locale id, code and name
 */
public class Language {
    public int id;
    public String code;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
