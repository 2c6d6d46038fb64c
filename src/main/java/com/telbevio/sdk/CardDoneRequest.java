/*
 * Builds the "card_done" request for one card id under "i"; the answer is a plain ApiResponse, so
 * only its error code and message can be read.
 */
package com.telbevio.sdk;

import org.json.JSONException;

/**
 * Tells the server that a flyer card was closed
 */
public final class CardDoneRequest extends ApiRequest2 {
    public CardDoneRequest(int id) {
        requestName = "card_done";
        responseClass = ApiResponse.class;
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
