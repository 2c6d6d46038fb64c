/*
 * Starts the single-offer screen in purchase mode when a view is clicked, passing the offer id of
 * the held OfferViewHolder as "OFFER_ID" and true as "BUY".
 */
package com.telbevio.sdk;

import android.content.Intent;
import android.view.View;

import com.telbevio.sdk.activity.SingleOfferActivity;

final class BasketClickListener implements View.OnClickListener {
	private OfferViewHolder offer;

	BasketClickListener(OfferViewHolder offer) {
		this.offer = offer;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(v.getContext(), SingleOfferActivity.class);
		// offerId is read at click time, so a holder rebound to another offer before the click
		// sends the new id.
		intent.putExtra("OFFER_ID", this.offer.offerId);
		intent.putExtra("BUY", true);
		v.getContext().startActivity(intent);
	}
}
