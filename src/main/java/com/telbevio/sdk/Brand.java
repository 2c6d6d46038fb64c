package com.telbevio.sdk;

/**
 * A brand of the offer filter
 */
public class Brand {
    public int i;
    public String n;

    public Brand(int i, String n) {
        this.i = i;
        this.n = n;
    }

    @Override
    public String toString() {
        return n;
    }
}
