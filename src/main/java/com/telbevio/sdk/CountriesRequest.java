/*
 * Builds the parameterless "countries" request, parsed as a CountriesResponse of countries with
 * their regions.
 */
package com.telbevio.sdk;

/**
 * The countries with their regions
 */
public final class CountriesRequest extends ApiRequest2 {
    public CountriesRequest() {
        requestName = "countries";
        responseClass = CountriesResponse.class;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
