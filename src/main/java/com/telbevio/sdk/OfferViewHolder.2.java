package com.telbevio.sdk;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telbevio.sdk.ui.PendingImageView;

public final class OfferViewHolder {
	public int offerId;
	private PendingImageView image = null;
	public TextView title = null;
	public TextView cost = null;
	public TextView currency = null;
	private boolean showBasket;
	private ImageButton basketButton;

	public OfferViewHolder(View view, boolean showBasket) {
		this.showBasket = showBasket;

		Context context = view.getContext();

		this.image = (PendingImageView) view.findViewById(ResourceHelper.getIdentifier(context, "id", "offerImage"));
		this.title =  (TextView) view.findViewById(ResourceHelper.getIdentifier(context, "id", "offer_title"));
		this.cost =  (TextView) view.findViewById(ResourceHelper.getIdentifier(context, "id", "offer_cost"));
		this.currency = (TextView) view.findViewById(ResourceHelper.getIdentifier(context, "id", "offer_currency"));
		this.basketButton = (ImageButton) view.findViewById(ResourceHelper.getIdentifier(context, "id", "offerBasket"));

		if(this.showBasket && this.basketButton != null) {
			this.basketButton.setVisibility(View.VISIBLE);
			this.basketButton.setOnClickListener(new BasketClickListener(this));
		}

		try {
			Typeface truboTypeface = Typeface.createFromFile(ResourceHelper.getFontPath(context, "plumbc__"));
			this.title.setTypeface(truboTypeface);
		} catch (Exception e) {
		}

		try {
			Typeface truboTypeface = Typeface.createFromFile(ResourceHelper.getFontPath(context, "plumbc_b"));
			this.cost.setTypeface(truboTypeface);
		} catch (Exception e) {
		}
	}

	public final void setImageUrl(String url) {
		this.image.setImgUrl(url);
	}
}
