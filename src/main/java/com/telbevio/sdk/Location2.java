package com.telbevio.sdk;

/**
 * A location of the offer filter: id, name and its kind (country, region, city)
 */
public class Location2 {
    public int i;
    public String n;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return n;
    }
}
