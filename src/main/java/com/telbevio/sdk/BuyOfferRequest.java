/*
 * Builds the "buy" request for one offer: the offer's id goes under "i", and the answer is parsed
 * as a RedeemResponse.
 */
package com.telbevio.sdk;

import org.json.JSONException;

/**
 * Buys an offer with the account's points
 */
public final class BuyOfferRequest extends ApiRequest2 {
    public BuyOfferRequest(int id) {
        requestName = "buy";
        responseClass = RedeemResponse.class;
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
