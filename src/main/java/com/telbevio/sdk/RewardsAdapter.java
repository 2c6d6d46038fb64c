package com.telbevio.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telbevio.sdk.locale.InflaterFactory;
import com.telbevio.sdk.ui.PendingImageView;

import java.util.List;

/**
 * Adapter for rewards list
 */
public final class RewardsAdapter extends ArrayAdapter<RewardItem> {

    private LayoutInflater inflater;
    private int layoutResId;
    private int imageId;
    private int nameId;
    private int brandId;
    private int pointsId;
    private int expirationId;

    /**
     * Is end of the list reached.
     */
    private boolean endReached;
    /**
     * Callback to be called when end of the list is reached.
     */
    private ValueCallback<Integer> loadMoreListener;

    /**
     * Constructor
     *
     * @param context Context
     */
    public RewardsAdapter(Context context) {
        super(context, 0);

        // The inflater comes from InflaterFactory, not from the system service.
        inflater = InflaterFactory.getInflater(context);
        layoutResId = ResourceHelper.getIdentifier(context,
                "layout", "rewards_item");
        imageId = ResourceHelper.getIdentifier(context,
                "id", "rewardsItemImage");
        nameId = ResourceHelper.getIdentifier(context,
                "id", "rewardsItemName");
        brandId = ResourceHelper.getIdentifier(context,
                "id", "rewardsItemBrand");
        pointsId = ResourceHelper.getIdentifier(context,
                "id", "rewardsItemPoints");
        // The expiration id is resolved with getId rather than getIdentifier.
        expirationId = ResourceHelper.getIdentifier(context,
                "rewardsItemExpiration");
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {

        RewardsViewHolder holder;
        if (view == null) {
            view = inflater.inflate(layoutResId, null);
            holder = new RewardsViewHolder();
            // The tag is set before the lookups, so recycled rows read every child from the
            // holder.
            view.setTag(holder);
            holder.image = (PendingImageView) view.findViewById(imageId);
            holder.name = (TextView) view.findViewById(nameId);
            holder.brand = (TextView) view.findViewById(brandId);
            holder.points = (TextView) view.findViewById(pointsId);
            holder.expiration = (TextView) view.findViewById(expirationId);
        } else {
            holder = (RewardsViewHolder) view.getTag();
        }
        RewardItem item = getItem(i);
        holder.image.setImgUrl(item.getImageUrl());
        holder.name.setText(item.getName());
        // Brand and expiration must be non-null on every item, because both are dereferenced
        // without a check.
        holder.brand.setText(item.getBrand().n);
        holder.points.setText(String.valueOf(item.getPoints()));
        holder.expiration.setText(item.getExpiration().toString());
        // Showing the last row requests more with the current count as offset. For example, 30
        // rewards request from 30. After setEndReached this never fires.
        if (!endReached && i == getCount() - 1) {
            loadMoreListener.onResult(getCount());
        }
        return view;
    }

    /**
     * Sets callback to be called when end of the list is reached.
     *
     * @param listener callback to be called when end of the list is reached.
     */
    public void setLoadMoreListener(ValueCallback<Integer> listener) {
        loadMoreListener = listener;
    }

    /**
     * Marks the end of the list as reached, which disables calling the load
     * more listener. The parameter is ignored.
     *
     * @param reached ignored
     */
    public void setEndReached(boolean reached) {
        // Any argument, even false, turns loading off for good.
        endReached = true;
    }

    /**
     * Appends rewards in order, then notifies the list.
     */
    public void addRewards(List<RewardItem> rewards) {
        for (RewardItem item : rewards) {
            add(item);
        }
        notifyDataSetChanged();
    }
}
