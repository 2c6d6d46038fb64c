/*
 * Builds the "card_result" request with the card id under "i" and the seconds seen under "s",
 * parsed as a ResultResponse.
 */
package com.telbevio.sdk;

import org.json.JSONException;

/**
 * Saves the result of a shown flyer card (seconds seen)
 */
public final class CardResultRequest extends ApiRequest2 {
    public CardResultRequest(int id, int seconds) {
        requestName = "card_result";
        responseClass = ResultResponse.class;
        try {
            params.put("i", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each put has its own try, so a failure on the id would still leave the seconds set.
        try {
            params.put("s", seconds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
