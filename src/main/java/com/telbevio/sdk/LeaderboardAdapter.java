package com.telbevio.sdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telbevio.sdk.ui.PendingImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaderboard list entity class.
 * Presents custom business structure using leaderboard_item view to show leaderboard in specified
 * view.
 */
public final class LeaderboardAdapter extends BaseAdapter {

    /**
     * List of <code>LeaderboardEntry</code> items.
     */
    private List<LeaderboardEntry> items = new ArrayList<LeaderboardEntry>();

    /**
     * Avatar image of currently processed item.
     */
    private PendingImageView imageView = null;

    /**
     * Name of currently processed item.
     */
    private TextView nameView = null;

    /**
     * Point amount of currently processed item.
     */
    private TextView pointsView = null;

    /**
     * View of item being processed.
     */
    private View itemView = null;

    /**
     * Current item being processed.
     */
    private LeaderboardEntry currentItem = null;

    /**
     * Layout inflater used to inflate leaderboard_item.
     */
    private LayoutInflater inflater;

    /**
     * Ids are resolved by name in the constructor.
     */
    private int layoutResId;
    private int imageId;
    private int nameId;
    private int pointsId;

    /**
     * Is end of the list reached
     */
    private boolean endReached;

    /**
     * Instantiates a new leaderboard adapter instance.
     *
     * @param activity Activity this adapter is being created for.
     */
    public LeaderboardAdapter(Activity activity) {
        // Resource ids are looked up once here rather than per row.
        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        layoutResId = ResourceHelper.
                getIdentifier(activity, "layout", "leaderboard_item");
        imageId = ResourceHelper.
                getIdentifier(activity, "id", "leaderboardItemImage");
        nameId = ResourceHelper.
                getIdentifier(activity, "id", "leaderboardItemName");
        pointsId = ResourceHelper.
                getIdentifier(activity, "id", "leaderboardItemPoints");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * The view, item and child fields are overwritten on each call, so they hold only the row
     * drawn last.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse or inflate the item view
        if (convertView != null) {
            itemView = convertView;
        } else {
            // Inflated without a parent, so the item layout root's layout parameters are not
            // applied.
            itemView = inflater.inflate(layoutResId, null);
        }
        // Get current item
        currentItem = items.get(position);
        // Update view
        imageView = (PendingImageView) itemView.findViewById(imageId);
        nameView = (TextView) itemView.findViewById(nameId);
        pointsView = (TextView) itemView.findViewById(pointsId);

        imageView.setImgUrl(currentItem.getImageUrl());
        nameView.setText(currentItem.getName());
        pointsView.setText(String.valueOf(currentItem.getPoints()));

        if (!endReached && position == items.size() - 1) {
            // This adapter keeps no load-more listener
            ValueCallback<Integer> listener = null;
            listener.onResult(items.size());
        }
        return itemView;
    }

    /**
     * Marks the end of the list as reached; the parameter is ignored
     *
     * @param paramEndReached ignored
     */
    public void setEndReached(boolean paramEndReached) {
        // Once called, the load-more check in getView stays off for the adapter's lifetime.
        endReached = true;
    }

    /**
     * Add array of items to the existing items
     *
     * @param entries array of items to add to the existing items
     */
    public void addItems(List<LeaderboardEntry> entries) {
        // Entries are appended after the existing ones, and one notify refreshes the list.
        items.addAll(entries);
        notifyDataSetChanged();
    }
}
