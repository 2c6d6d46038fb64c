package com.telbevio.sdk;

/**
 * A category of the offer filter
 */
public class Category2 {
    public int i;
    public String n;

    public Category2(int i, String n) {
        this.i = i;
        this.n = n;
    }

    @Override
    public String toString() {
        return n;
    }
}
