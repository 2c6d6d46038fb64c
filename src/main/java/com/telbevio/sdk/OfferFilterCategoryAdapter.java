/*
 * Lists location filter items with the same row layout as OfferFilterAdapter: each row comes from
 * offer_filter_item, and its zee_compound_button view shows the item's name.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telbevio.sdk.activity.OfferFilterActivity;

import java.util.List;

public final class OfferFilterCategoryAdapter extends ArrayAdapter<LocationFilterItem>
{
	private OfferFilterActivity activity = null;

	public OfferFilterCategoryAdapter(OfferFilterActivity activity, Context ctx, int resourceId, List<LocationFilterItem> objects)
	{
		// The resourceId argument is ignored and 0 is passed, since rows are inflated in getView.
		super(ctx, 0, objects);
		this.activity = activity;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View inflatedView = convertView;
		Context context = getContext();

		// Only a missing convertView is inflated; a recycled row keeps its views and just gets the
		// new text.
		if (inflatedView == null)
		{
			inflatedView = activity.getLayoutInflater().inflate(ResourceHelper.getIdentifier(context, "layout", "offer_filter_item"), parent, false);
		}

		TextView nameView = (TextView) inflatedView.findViewById(ResourceHelper.getIdentifier(context, "zee_compound_button"));
		// The item is read through the FilterItem type, which is enough to reach its name.
		FilterItem item = getItem(position);
		nameView.setText(item.name);

		return inflatedView;
	}
}
