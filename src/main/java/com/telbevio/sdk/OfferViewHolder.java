/*
 * Holds references to the subviews of one offer row so they are looked up once per inflated view.
 * The package-private constructor leaves the fields empty for OfferListAdapter to fill. The public
 * constructor looks up the image, title, cost, currency and basket views by resource name, shows
 * and wires the basket button when asked, and then tries to apply fonts loaded from files.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telbevio.sdk.ui.OfferDiscount;
import com.telbevio.sdk.ui.PendingImageView;

/**
 * View holder for offer list items (layout offer_large, filled by OfferListAdapter) and for the
 * offer tiles of the sliders (layout offer, looked up by the second constructor)
 */
public final class OfferViewHolder {
	public int offerId;
    /**
     * Discount
     */
    OfferDiscount discount;
    /**
     * Description
     */
    TextView description;
    /**
     * Title
     */
    public TextView title = null;
    /**
     * Cost
     */

    public TextView cost = null;
	public TextView currency = null;
    /**
     * Image
     */
    PendingImageView image = null;
	private boolean showBasket;
	private ImageButton basketButton;

	OfferViewHolder() {
	}

	public OfferViewHolder(View view, boolean showBasket) {
		this.showBasket = showBasket;

		Context context = view.getContext();

		this.image = (PendingImageView) view.findViewById(ResourceHelper.getIdentifier(context, "id", "offerImage"));
		this.title =  (TextView) view.findViewById(ResourceHelper.getIdentifier(context, "id", "offer_title"));
		this.cost =  (TextView) view.findViewById(ResourceHelper.getIdentifier(context, "id", "offer_cost"));
		this.currency = (TextView) view.findViewById(ResourceHelper.getIdentifier(context, "id", "offer_currency"));
		this.basketButton = (ImageButton) view.findViewById(ResourceHelper.getIdentifier(context, "id", "offerBasket"));

		// The button is shown and given a listener only when showBasket is true and the layout has
		// that view; otherwise its visibility stays as the layout defines it.
		if(this.showBasket && this.basketButton != null) {
			this.basketButton.setVisibility(View.VISIBLE);
			this.basketButton.setOnClickListener(new BasketClickListener(this));
		}

		// Any exception while loading or applying a font is swallowed, so a missing font file
		// leaves the default typeface. The font names match the ones SdkManager.initialize copies
		// out of raw resources.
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

	/**
	 * Needs the image field set, either by the public constructor or by OfferListAdapter.
	 */
	public final void setImageUrl(String url) {
		this.image.setImgUrl(url);
	}
}
