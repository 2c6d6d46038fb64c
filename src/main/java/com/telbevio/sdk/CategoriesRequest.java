/*
 * Builds the parameterless "categories" request, whose answer is parsed as a CategoriesResponse.
 */
package com.telbevio.sdk;

/**
 * The offer filter's categories
 */
public final class CategoriesRequest extends ApiRequest2 {
    public CategoriesRequest() {
        requestName = "categories";
        responseClass = CategoriesResponse.class;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
