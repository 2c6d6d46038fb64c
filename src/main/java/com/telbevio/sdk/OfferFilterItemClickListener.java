/*
 * Handles a click in the location list. The clicked adapter item is cast to LocationFilterItem and
 * passed to the filter's selectLocation. The checked flag is ignored, so every click goes to
 * selectLocation.
 */
package com.telbevio.sdk;

import android.widget.ListAdapter;

import com.telbevio.sdk.activity.OfferFilterActivity;
import com.telbevio.sdk.ui.CompoundListView;

public final class OfferFilterItemClickListener implements CompoundListView.OnItemClickListener
{
	private OfferFilterActivity activity;
	
	public OfferFilterItemClickListener(OfferFilterActivity offerfilteractivity)
	{
		this.activity = offerfilteractivity;
	}
	
	@Override
	public final void onItemClick(ListAdapter listadapter, int i, boolean flag)
	{
		LocationFilterItem filteritem = (LocationFilterItem)listadapter.getItem(i);
		OfferFilterActivity.getFilter(this.activity).selectLocation(filteritem);
	}
}
