/*
 * Builds the "card" request for one card id under "i", parsed as a CardResponse with the title,
 * duration and image list.
 */
package com.telbevio.sdk;

import org.json.JSONException;

/**
 * A flyer card, by its id
 */
public final class CardRequest extends ApiRequest2 {
    public CardRequest(int id) {
        requestName = "card";
        responseClass = CardResponse.class;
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
