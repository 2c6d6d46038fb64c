/*
 * Holds the seven child views of one offer cell, so OffersAdapter can rebind a recycled cell
 * without looking its children up again. The constructor fills every slot, the getters feed
 * setConvertViewData, and the setters allow single views to be replaced. checkValuesForNull
 * returns true when at least one of the seven slots is null, and false only when all of them are
 * set.
 */
package com.weltaren.view;

import android.widget.ImageView;
import android.widget.TextView;

public class OffersFragmentViewHolder {

	private ScaleImageView mScaleIV;
	private TextView mTitleTV;
	private ImageView mCurrencyIV;
	private TextView mCreditsTV;
	private ImageView mIconForAdIV;
	private TextView mPriceTermTV;
	private TextView mBottomDescriptionTV;

	public OffersFragmentViewHolder(ScaleImageView scaleIV, TextView titleTV,
			ImageView currencyIV, TextView creditsTV, ImageView iconForAdIV,
			TextView priceTermTV, TextView bottomDescriptionTV) {
		this.mScaleIV = scaleIV;
		this.mTitleTV = titleTV;
		this.mCurrencyIV = currencyIV;
		this.mCreditsTV = creditsTV;
		this.mIconForAdIV = iconForAdIV;
		this.mPriceTermTV = priceTermTV;
		this.mBottomDescriptionTV = bottomDescriptionTV;
	}

	public ScaleImageView getScaleIV() {
		return mScaleIV;
	}

	public void setScaleIV(ScaleImageView scaleIV) {
		this.mScaleIV = scaleIV;
	}

	public TextView getTitleTV() {
		return mTitleTV;
	}

	public void setTitleTV(TextView titleTV) {
		this.mTitleTV = titleTV;
	}

	public ImageView getCurrencyIV() {
		return mCurrencyIV;
	}

	public void setCurrencyIV(ImageView currencyIV) {
		this.mCurrencyIV = currencyIV;
	}

	public TextView getCreditsTV() {
		return mCreditsTV;
	}

	public void setCreditsTV(TextView creditsTV) {
		this.mCreditsTV = creditsTV;
	}

	public ImageView getIconForAdTypeIV() {
		return mIconForAdIV;
	}

	public void setIconForAdTypeIV(ImageView iconForAdIV) {
		this.mIconForAdIV = iconForAdIV;
	}

	public TextView getPriceTermTV() {
		return mPriceTermTV;
	}

	public void setPriceTermTV(TextView priceTermTV) {
		this.mPriceTermTV = priceTermTV;
	}

	public TextView getBottomDescriptionTV() {
		return mBottomDescriptionTV;
	}

	public void setBottomDescriptionTV(TextView bottomDescriptionTV) {
		this.mBottomDescriptionTV = bottomDescriptionTV;
	}

	public boolean checkValuesForNull() {
		return (mScaleIV == null || mTitleTV == null || mCurrencyIV == null
				|| mCreditsTV == null || mIconForAdIV == null || mPriceTermTV == null || mBottomDescriptionTV == null);
	}
}
