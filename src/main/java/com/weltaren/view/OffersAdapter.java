/*
 * Turns each offer into one cell of the offer grid. getView builds an OfferItemView from the
 * owning fragment's activity, or reuses a recycled one, keeping its child views in an
 * OffersFragmentViewHolder stored as the view's tag. It then reads the offer at that position from
 * the fragment's offersPrimitiveArray rather than from the adapter's own list. setConvertViewData
 * fills in the cell: remote images through UrlImageViewHelper, the formatted credit amount, an
 * ad-type icon, a localised price term and, except for video offers, a description.
 */
package com.weltaren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaren.Weltaren;
import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenLocalisation;
import com.weltaren.WeltarenUtils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.weltaren.model.WeltarenAdType;
import com.weltaren.model.WeltarenOffer;

import java.text.DecimalFormat;

class OffersAdapter extends ArrayAdapter<WeltarenOffer> {

	/**
	 * Gives getView the activity for new cells and the offersPrimitiveArray that positions are
	 * read from, so that array must be at least as long as the adapter's item count.
	 */
	OffersFragment offersFragment = null;

	public OffersAdapter(OffersFragment offersFragment, Context context,
			WeltarenOffer[] values) {
		super(context, 0, values);
		this.offersFragment = offersFragment;
	}

	public OffersAdapter(OffersFragment offersFragment, Context context) {
		super(context, 0);
		this.offersFragment = offersFragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OffersFragmentViewHolder holder = null;

		// A null convertView means no recycled cell, so the child views are looked up once here
		// and cached in the tag; later reuse goes straight to the else branch.
		if (convertView == null) {
			convertView = new OfferItemView(
					this.offersFragment.getActivity());

			ScaleImageView sceleIV = ((OfferItemView) convertView)
					.getOfferImageView();
			TextView tvTitle = ((OfferItemView) convertView)
					.getOfferTitleTextView();
			ImageView ivCurrency = ((OfferItemView) convertView)
					.getOfferCurrencyImageView();
			TextView tvCredits = ((OfferItemView) convertView)
					.getOfferCreditTextView();
			ImageView tvPricetermIV = ((OfferItemView) convertView)
					.getOfferPriceTermImageView();
			TextView tvPricetermTV = ((OfferItemView) convertView)
					.getOfferPriceTextView();
			TextView tvDescription = ((OfferItemView) convertView)
					.getOfferDescriptionTextView();

			holder = new OffersFragmentViewHolder(sceleIV, tvTitle, ivCurrency,
					tvCredits, tvPricetermIV, tvPricetermTV, tvDescription);

			convertView.setTag(holder);
		} else {
			holder = (OffersFragmentViewHolder) convertView.getTag();
		}
		// A null offer or holder skips the binding, so a recycled cell would keep showing its
		// previous offer.
		WeltarenOffer offer = offersFragment.offersPrimitiveArray[position];
		if ((holder != null) && (offer != null)) {
			setConvertViewData(convertView, holder, offer);
		}

		return convertView;
	}

	/**
	 * Sets every child on each call, including the visibility of the description, because a
	 * recycled cell may still hold state from a different offer.
	 */
	private void setConvertViewData(View convertView,
			OffersFragmentViewHolder holder, WeltarenOffer offer) {

		// / push the to & square icons:
		ImageView ivCurrency = holder.getCurrencyIV();

		final boolean isOfferForAccumulation = offer.getIsOfferForAccumulation();

		// The image loads asynchronously; the callback runs once the bitmap is available.
		UrlImageViewHelper.setUrlDrawable(holder.getScaleIV(),
				offer.getSquareImageUrl(), 0, new UrlImageViewCallback() {

					@Override
					public void onLoaded(ImageView imageView,
							Bitmap loadedBitmap, String url,
							boolean loadedFromCache) {

						// Only a fresh download gets the pop-in: a 300 ms scale from 0 to full
						// size around the image centre, overshooting slightly, so cached images
						// show without animation.
						if (!loadedFromCache) {
							ScaleAnimation scale = new ScaleAnimation(0, 1, 0,
									1, Animation.RELATIVE_TO_SELF, .5f,
									Animation.RELATIVE_TO_SELF, .5f);
							scale.setDuration(300);
							scale.setInterpolator(new OvershootInterpolator());
							imageView.startAnimation(scale);
						} else {
							Log.i("OffersFragment", "loadedFromCache: " + loadedFromCache);
						}
					}

				});
		// / set the title:
		holder.getTitleTV().setText(offer.getTitle());
		holder.getTitleTV().setTextColor(Color.parseColor("#ff5b5b5b")); // grayish dark
		holder.getTitleTV()
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						WeltarenUtils.getScreenPercentPixels(0.04f));

		// Accumulation offers share one fixed icon whose path includes
		// Weltaren.getVersionNumber(); other offers use their own currency image URL.
		if (isOfferForAccumulation) {
			String url = "http://static.offers-cdn.example/SDK/Android/"
					+ Weltaren.getVersionNumber() + "/ic_accumulation.png";
			UrlImageViewHelper.setUrlDrawable(ivCurrency, url, 0, null);
		} else if (!isOfferForAccumulation) {
			// / push the currency or standard icons
			if (Weltaren.verbose)
				Log.i("OffersFragment", "offer.getCurrencyImageUrl() "
						+ offer.getCurrencyImageUrl());
			UrlImageViewHelper.setUrlDrawable(ivCurrency,
					offer.getCurrencyImageUrl(), 0, null);
		}

		// /// set the credit numeric value:
		DecimalFormat creditsFormatter = new DecimalFormat();
		// With the default pattern, whole values print without a trailing separator and grouping
		// applies, e.g. 1500 gives "1,500" and 2.5 gives "2.5" under an English locale.
		creditsFormatter.setDecimalSeparatorAlwaysShown(false);
		String creditsToReturnString = "";
		// Accumulation offers show their accumulation points instead of the credit amount.
		if (offer.getIsOfferForAccumulation()) {
			creditsToReturnString = creditsFormatter.format(offer
					.getAccumulationOfferPoints());
		} else {
			creditsToReturnString = creditsFormatter.format(offer.getCredits());
		}

		holder.getCreditsTV().setText(creditsToReturnString);
		holder.getCreditsTV().setTextColor(Color.parseColor("#ff5b5b5b")); // grayish dark
		holder.getCreditsTV()
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						WeltarenUtils.getScreenPercentPixels(0.04f));

		// / set the price term:
		WeltarenAdType typeForOffer = offer.getType();

		// Both the price-term icon and its text depend on the offer, the text coming from
		// WeltarenLocalisation.
		holder.getIconForAdTypeIV().setImageBitmap(
				WeltarenAssets.iconForAdType(typeForOffer));

		holder.getPriceTermTV().setText(
				WeltarenLocalisation.priceTermStringForOffer(offer));
		holder.getPriceTermTV().setTextColor(Color.parseColor("#ff5b5b5b")); // grayish dark
		holder.getPriceTermTV()
				.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						WeltarenUtils.getScreenPercentPixels(0.04f));

		// / set the description text:
		if (offer.getType() == WeltarenAdType.VIDEO) {
			// Video offers hide the description; both calls reach the same TextView, since the
			// holder was built from getOfferDescriptionTextView().
			holder.getBottomDescriptionTV().setVisibility(View.GONE);
			((OfferItemView) convertView).getOfferDescriptionTextView()
					.setVisibility(View.GONE);
		} else {
			// Visibility is reset to VISIBLE because a recycled cell may have been hidden earlier
			// by a video offer.
			holder.getBottomDescriptionTV().setVisibility(View.VISIBLE);
			holder.getBottomDescriptionTV().setText(offer.getDescription());
			holder.getBottomDescriptionTV().setTextColor(
					Color.parseColor("#ff5b5b5b")); // grayish dark
			holder.getBottomDescriptionTV()
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							WeltarenUtils.getScreenPercentPixels(0.04f));
		}
	}

}
