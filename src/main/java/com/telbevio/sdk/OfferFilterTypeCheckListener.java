/*
 * Forwards a check change in the offer type list to the activity's filter. The clicked item is
 * cast to OfferTypeOption and passed, with the new checked state, to setTypeChecked.
 */
package com.telbevio.sdk;

import android.widget.ListAdapter;

import com.telbevio.sdk.activity.OfferFilterActivity;
import com.telbevio.sdk.ui.CompoundListView;

public final class OfferFilterTypeCheckListener implements CompoundListView.OnItemClickListener
{
	private OfferFilterActivity activity;
	
	public OfferFilterTypeCheckListener(OfferFilterActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(ListAdapter adapter, int position, boolean checked)
	{
		OfferTypeOption offer = (OfferTypeOption)adapter.getItem(position);
		OfferFilterActivity.getFilter(activity).setTypeChecked(offer, checked);
	}
}
