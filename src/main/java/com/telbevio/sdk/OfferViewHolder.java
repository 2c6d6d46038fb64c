package com.telbevio.sdk;

import android.widget.TextView;

import com.telbevio.sdk.ui.OfferDiscount;
import com.telbevio.sdk.ui.PendingImageView;

/**
 * View holder for offer list items
 */
final class OfferViewHolder {
    /**
     * Discount
     */
    OfferDiscount discount;
    /**
     * Description
     */
    TextView description;
    /**
     * Title
     */
    TextView title;
    /**
     * Cost
     */

    TextView cost;
    /**
     * Image
     */
    PendingImageView image;
}
