package com.telbevio.sdk;

import java.util.ArrayList;

/**
 * A page of offers ("gos"), or the one offer of a buy answer
 */
public class OfferResponse extends ApiResponse {
    private ArrayList<OfferItem> offers = new ArrayList<OfferItem>();

    public ArrayList<OfferItem> getOffers() {
        return offers;
    }
}
