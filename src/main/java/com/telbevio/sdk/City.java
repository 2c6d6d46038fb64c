package com.telbevio.sdk;

/**
 * A city of a region
 */
public class City {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
