package com.telbevio.sdk;

/**
 * The offer filter's brands, types and locations
 */
public final class FiltersRequest extends ApiRequest2 {
    public FiltersRequest() {
        requestName = "filters";
        responseClass = FilterResponse.class;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
