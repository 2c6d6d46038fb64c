/*
 * Binds OfferItem objects to rows inflated from the offer_large layout. Each row's subviews are
 * cached in an OfferViewHolder stored as the view tag, so recycled rows skip the findViewById
 * lookups. Offers are appended through addOffers. When getView is asked for the last row while
 * endReached is false, the adapter calls the load-more callback with the current item count, and
 * it keeps doing so until setEndReached(true) is called.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telbevio.sdk.ui.OfferDiscount;
import com.telbevio.sdk.ui.PendingImageView;

import java.util.List;

/**
 * Adapter class for offer lists
 */
public final class OfferListAdapter extends ArrayAdapter<OfferItem> {

    /**
     * Inflate service
     */
    private LayoutInflater inflater;

    /**
     * View layout id
     */
    private int layoutResId;
    /**
     * View sub-id
     */
    private int descriptionId;

    /**
     * View sub-id
     */
    private int discountId;

    /**
     * View sub-id
     */
    private int titleId;

    /**
     * View sub-id
     */
    private int costId;

    /**
     * View sub-id
     */
    private int imageId;

    /**
     * Whether all the offers has been loaded
     */
    private boolean endReached;

    /**
     * Callback to call when end is reached
     */
    private ValueCallback<Integer> loadMoreListener;

    /**
     * Constructor
     *
     * @param ctx ctx
     */
    public OfferListAdapter(Context ctx) {
        // Passing 0 as the resource id is enough because getView is overridden, so ArrayAdapter's
        // own row inflation is never used.
        super(ctx, 0);
        this.inflater = ((LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Layout and view ids are resolved by resource name once per adapter, so getView only does
        // integer lookups.
        this.layoutResId = ResourceHelper.getIdentifier(ctx, "layout", "offer_large");
        this.descriptionId = ResourceHelper.getIdentifier(ctx, "id", "offerDescription");
        this.discountId = ResourceHelper.getIdentifier(ctx, "id", "offerDiscount");
        this.titleId = ResourceHelper.getIdentifier(ctx, "id", "offer_title");
        this.costId = ResourceHelper.getIdentifier(ctx, "id", "offer_cost");
        this.imageId = ResourceHelper.getIdentifier(ctx, "id", "offerImage");
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {

        OfferViewHolder holder;
        if (view == null) {

            // Inflating with the parent but attachToRoot false applies the layout's own layout
            // params without adding the row to the list; the list view adds the returned view
            // itself.
            view = inflater.inflate(layoutResId, viewGroup, false);

            holder = new OfferViewHolder();
            holder.description = (TextView) view.findViewById(descriptionId);
            holder.discount = (OfferDiscount) view.findViewById(discountId);
            holder.title = (TextView) view.findViewById(titleId);
            holder.cost = (TextView) view.findViewById(costId);
            holder.image = (PendingImageView) view.findViewById(imageId);

            // Storing the holder as the tag lets the else branch reuse these references when this
            // view comes back as the recycled view argument.
            view.setTag(holder);
        } else {
            // Recycled views must come from this adapter, since the tag is cast to
            // OfferViewHolder.
            holder = (OfferViewHolder) view.getTag();
        }
        OfferItem item = getItem(i);
        holder.title.setText(item.t);
        holder.description.setText(item.sd);
        holder.discount.setDiscount(item.dpc, item.sp, item.dp, item.dmn, item.csb);
        holder.cost.setText(String.valueOf(item.cp));
        holder.image.setImgUrl(item.ti);
        // Example: with 20 offers, binding position 19 calls the listener with 20, and it calls it
        // again on every rebind of row 19 until more offers arrive or the end is marked. The
        // listener must be set before this point because it is called without a null check.
        if (!endReached && i == getCount() - 1) {
            loadMoreListener.onResult(getCount());
        }
        return view;
    }

    /**
     * Sets callback to call when end is reached
     *
     * @param listener the callback to call
     */
    public final void setLoadMoreListener(ValueCallback<Integer> listener) {
        loadMoreListener = listener;
    }

    /**
     * Sets end reached state
     *
     * @param endReached1 is end reached
     */
    public final void setEndReached(boolean endReached1) {
        // The value is stored as given, so passing false turns the load-more call back on.
        endReached = endReached1;
    }

    /**
     * Adds offers
     *
     * @param offers Offers
     */
    public final void addOffers(List<OfferItem> offers) {
        // Offers are appended in list order after any existing ones.
        for (OfferItem item : offers) {
            add(item);
        }
        notifyDataSetChanged();
    }
}
