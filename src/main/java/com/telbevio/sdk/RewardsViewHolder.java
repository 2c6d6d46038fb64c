package com.telbevio.sdk;

import android.widget.TextView;

import com.telbevio.sdk.ui.PendingImageView;

/**
 * Rewards list item view holder
 */
final class RewardsViewHolder {
    /**
     * Image
     */
    PendingImageView image;
    /**
     * Name
     */
    TextView name;
    /**
     * Brand
     */
    TextView brand;
    /**
     * Points
     */
    TextView points;
    /**
     * Expiration
     */
    TextView expiration;
}
