/*
 * Fills the offer filter screen once its FilterSource arrives. It stores the source, fills the
 * type, sort, location and category lists with their current selections, stores the selection and
 * sets RESULT_OK.
 */
package com.telbevio.sdk;

import android.app.Activity;

import com.telbevio.sdk.activity.OfferFilterActivity;

public final class OfferFilterDataCallback implements ResultCallback
{
	private OfferFilterActivity activity;

	public OfferFilterDataCallback(OfferFilterActivity offerfilteractivity)
	{
		activity = offerfilteractivity;
	}

	@Override
	public final void onResult(Object obj)
	{
		FilterSource filterSource = (FilterSource) obj;
		// Stored before the null check, so a null source is recorded too. In that case the lists
		// stay unfilled and setResult is never called.
		OfferFilterActivity.setFilterSource(activity, filterSource);

		if (filterSource == null)
		{
			return;
		}

		OfferFilterActivity.fillTypeList(activity, filterSource.getOffers(), filterSource.getSelectedOffers());
		activity.fillList(filterSource.getSortOptions(), filterSource.getSelectedSortOption());

		// The location and category selections are read from this object, so getSelectedFilters
		// must not return null here.
		FilterSelection selection = filterSource.getSelectedFilters();

		activity.fillList(filterSource.getLocations(), selection.selectedLocation);
		activity.fillList(filterSource.getCategories(), selection.selectedCategory);

		OfferFilterActivity.setSelection(activity, selection);
		activity.setResult(Activity.RESULT_OK);
	}
}
