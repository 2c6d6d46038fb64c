/*
 * Lists category filter items. Each row is inflated from the offer_filter_item layout, looked up
 * by name, and the item's name is shown in its zee_compound_button view.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telbevio.sdk.activity.OfferFilterActivity;

import java.util.List;

public final class OfferFilterAdapter extends ArrayAdapter<CategoryFilterItem> {
    private OfferFilterActivity activity = null;

    public OfferFilterAdapter(OfferFilterActivity activity, Context ctx, int resourceId, List<CategoryFilterItem> objects)
    {
        // Passes 0 instead of resourceId because getView inflates and fills every row itself, so
        // the resourceId argument is not used.
        super(ctx, 0, objects);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context ctx = getContext();

        View v = convertView;
        // A recycled row is reused as it is. Only a null convertView costs an inflation, done with
        // the activity's inflater and attachToRoot false so that the list attaches the row itself.
        if(v == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            v = inflater.inflate(ResourceHelper.getIdentifier(ctx, "layout", "offer_filter_item"), parent, false);
        }

        // The id is looked up by name on every call, so the layout must keep a view with that name
        // that is a TextView, or the cast fails.
        TextView tvText = (TextView)v.findViewById(ResourceHelper.getIdentifier(ctx, "zee_compound_button"));
        tvText.setText(getItem(position).name);

        return v;
    }
}
