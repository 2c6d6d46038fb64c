/*
 * Builds the "card_data" request for one card id under "i"; the answer is parsed as a
 * FlyerListResponse carrying the coupon's code, pin or image.
 */
package com.telbevio.sdk;

import org.json.JSONException;

/**
 * The coupon a flyer card gives
 */
public final class CardDataRequest extends ApiRequest2 {
    public CardDataRequest(int id) {
        requestName = "card_data";
        responseClass = FlyerListResponse.class;
        try {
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
