/*
 * Click handler for a popular-offers tile. It opens SingleOfferActivity for the tile's offer and
 * passes the offer id as the "OFFER_ID" extra.
 */
package com.telbevio.sdk;

import android.content.Intent;
import android.view.View;

import com.telbevio.sdk.activity.SingleOfferActivity;

/**
 * Opens the offer of a popular-offers tile
 */
final class OfferClickListener implements View.OnClickListener {
    private final OfferItem offer;

    OfferClickListener(PopularOffersListener owner, OfferItem offer) {
        this.offer = offer;
    }

    @Override
    public final void onClick(View v) {
        // Uses the clicked view's context, so the activity starts from whichever screen hosts the
        // tile.
        Intent intent = new Intent(v.getContext(), SingleOfferActivity.class);
        intent.putExtra("OFFER_ID", offer.i);
        v.getContext().startActivity(intent);
    }
}
