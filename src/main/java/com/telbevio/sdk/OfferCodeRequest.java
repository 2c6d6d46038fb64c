/*
 * Builds the "code" call, which sends a redeem id under "i" to fetch the coupon of a bought offer.
 */
package com.telbevio.sdk;

import org.json.JSONException;

/**
 * The coupon of a bought offer (by redeem id)
 */
public final class OfferCodeRequest extends ApiRequest2 {
    public OfferCodeRequest(int id) {
        requestName = "code";
        responseClass = FlyerListResponse.class;
        try {
            // This runs after the name and response type are set, and a failed put only prints the
            // stack trace.
            params.put("i", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
