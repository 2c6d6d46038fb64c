package com.telbevio.sdk.fragment;

import android.content.Intent;
import android.view.View;

import com.telbevio.sdk.activity.SingleOfferActivity;

/**
 * Opens the offer of a featured tile (the tile's id is the offer's)
 */
public class FeaturedRewardsFragment$OfferClickListener implements View.OnClickListener {
    public FeaturedRewardsFragment$OfferClickListener(byte unused) {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(v.getContext(), SingleOfferActivity.class);
        intent.putExtra("OFFER_ID", v.getId());
        v.getContext().startActivity(intent);
    }
}
