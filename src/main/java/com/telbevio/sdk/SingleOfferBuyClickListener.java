/*
 * Handles the buy button of a single offer. An authorized user gets a confirmation dialog whose
 * answer goes to SingleOfferBuyConfirmListener, which reaches the activity through this listener's
 * activity field. Any other user gets the login prompt through the activity's account bar.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.view.View;

import com.telbevio.sdk.activity.SingleOfferActivity;

/**
 * Single offer buy button listener
 */
public final class SingleOfferBuyClickListener implements View.OnClickListener {

    /**
     * Activity
     */
    SingleOfferActivity activity;

    /**
     * Constructor
     *
     * @param activity Activity
     */
    public SingleOfferBuyClickListener(SingleOfferActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when user clicks buy
     *
     * @param v Click
     */
    @Override
    public final void onClick(View v) {
        if (TelbeVio.isAuthorized()) {
            Context cc = v.getContext();
            ResourceHelper.showConfirmDialog(cc, ResourceHelper.getString(cc, "confirmation_title"),
                             ResourceHelper.getString(cc, "confirmation_buy_offer"),
                             new SingleOfferBuyConfirmListener(this));
        } else {
            activity.accountBar.showLogin();
        }
    }
}
