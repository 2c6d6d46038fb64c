package com.telbevio.sdk;

/**
 * An offer type of the offer filter
 */
public class ScreenSprite {
    public int i;
    public String n;

    public ScreenSprite(int i, String n) {
        this.i = i;
        this.n = n;
    }

    @Override
    public String toString() {
        return n;
    }
}
