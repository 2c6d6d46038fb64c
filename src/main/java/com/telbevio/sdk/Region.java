package com.telbevio.sdk;

/**
 * A region of the profile's country, with its cities
 */
public class Region {
    private int id;
    private String name;
    private CategoryCollection<City> cities = new CategoryCollection<City>();

    public int getId() {
        return id;
    }

    public CategoryCollection<City> getCities() {
        return cities;
    }

    @Override
    public String toString() {
        return name;
    }
}
