/*
 * Handles a click in the category list. The clicked adapter item is cast to CategoryFilterItem and
 * passed to the filter's selectCategory. The flag from the list is not used, so the click alone
 * triggers the selection.
 */
package com.telbevio.sdk;

import android.widget.ListAdapter;

import com.telbevio.sdk.activity.OfferFilterActivity;
import com.telbevio.sdk.ui.CompoundListView;

public final class OfferFilterItemSelectListener implements CompoundListView.OnItemClickListener
{
	private OfferFilterActivity activity;
	
	public OfferFilterItemSelectListener(OfferFilterActivity offerfilteractivity)
	{
		this.activity = offerfilteractivity;
	}

	@Override
	public final void onItemClick(ListAdapter listadapter, int i, boolean flag)
	{
		CategoryFilterItem filteritemselected = (CategoryFilterItem)listadapter.getItem(i);
		OfferFilterActivity.getFilter(this.activity).selectCategory(filteritemselected);
	}
}
