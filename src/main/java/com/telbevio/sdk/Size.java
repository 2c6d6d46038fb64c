package com.telbevio.sdk;

/**
 * A width and a height.
 */
public final class Size {
    public final int w;
    public final int h;

    public Size(int w, int h) {
        this.w = w;
        this.h = h;
    }
}
