/*
 * Builds the "offer" call, which fetches one offer by sending its id under "i" and reads the
 * answer as an OfferResponse.
 */
package com.telbevio.sdk;

import org.json.JSONException;

/**
 * One offer, by id
 */
public final class OfferRequest extends ApiRequest2 {
    public OfferRequest(int id) {
        requestName = "offer";
        responseClass = OfferResponse.class;
        try {
            params.put("i", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports valid for any id, including zero or negative values.
     */
    @Override
    public final boolean isValid() {
        return true;
    }
}
