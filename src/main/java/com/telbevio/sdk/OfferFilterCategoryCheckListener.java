/*
 * Forwards a check or uncheck in the category list to the activity's filter. The clicked adapter
 * item is cast to OfferCategoryOption and passed, with the new checked state, to
 * setCategoryChecked.
 */
package com.telbevio.sdk;

import android.widget.ListAdapter;

import com.telbevio.sdk.activity.OfferFilterActivity;
import com.telbevio.sdk.ui.CompoundListView;

public final class OfferFilterCategoryCheckListener implements CompoundListView.OnItemClickListener
{
	private OfferFilterActivity activity;
	
	public OfferFilterCategoryCheckListener(OfferFilterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(ListAdapter adapter, int position, boolean isChecked)
	{
		OfferCategoryOption offer = (OfferCategoryOption)adapter.getItem(position);
		OfferFilterActivity.getFilter(activity).setCategoryChecked(offer, isChecked);
	}
}
