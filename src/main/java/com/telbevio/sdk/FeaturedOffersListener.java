/*
 * Fills the featured-rewards strip of a FeaturedRewardsFragment once the offers request returns.
 * On success it hides the progress view and clears the offers layout. It then inflates one row per
 * offer from the "offer" layout resource, binds text, colours and image through an
 * OfferViewHolder, and appends the row. On error it only hides the progress view and shows the
 * error message.
 */
package com.telbevio.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.telbevio.sdk.fragment.FeaturedRewardsFragment;
import com.telbevio.sdk.fragment.FeaturedRewardsFragment$OfferClickListener;

import java.util.ArrayList;

public final class FeaturedOffersListener implements ApiCallback {
    private FeaturedRewardsFragment fragment;
    private final Context context;

    public FeaturedOffersListener(FeaturedRewardsFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public final void onSuccess(ApiResponse apiResponse) {
        Log.d("ZRMainActivity", "featured offers загружены успешно");

        FeaturedRewardsFragment.getProgressView(this.fragment).setVisibility(View.INVISIBLE);
        // Clearing first makes a repeated success replace the rows instead of appending
        // duplicates.
        FeaturedRewardsFragment.getOffersLayout(this.fragment).removeAllViews();

        OfferResponse offerResponse = (OfferResponse) apiResponse;
        ArrayList<OfferItem> offers = offerResponse.getOffers();
        int layoutId = ResourceHelper.getIdentifier(this.context, "layout", "offer");

        // One click listener instance is shared by every row; rows are told apart only by the view
        // id set from offer.i below.
        FeaturedRewardsFragment$OfferClickListener onOfferClickListener = new FeaturedRewardsFragment$OfferClickListener((byte) 0);
        for (OfferItem offer : offers) {
            Activity activity = this.fragment.getActivity();
            // If the fragment is detached partway through the loop, the remaining offers are
            // dropped and rows already added stay in place.
            if (activity == null) {
                return;
            }

            //noinspection ConstantConditions
            LinearLayout view = (LinearLayout) activity.getLayoutInflater().inflate(layoutId, null);
            view.setId(offer.i);
            view.setOnClickListener(onOfferClickListener);

            // The holder receives the authorization state as TelbeVio reports it at bind time, not
            // when the request was sent.
            OfferViewHolder holder = new OfferViewHolder(view, TelbeVio.isAuthorized());
            int titleColor = FeaturedRewardsFragment.getTextColor(this.fragment);
            holder.title.setText(offer.t);
            holder.title.setTextColor(titleColor);
            int costColor = FeaturedRewardsFragment.getTextColor(this.fragment);
            holder.cost.setText(String.valueOf(offer.cp));
            holder.cost.setTextColor(costColor);
            holder.currency.setTextColor(costColor);
            holder.setImageUrl(offer.ti);
            holder.offerId = offer.i;

            FeaturedRewardsFragment.getOffersLayout(this.fragment).addView(view);
        }
    }

    @Override
    public final void onError(ApiResponse apiResponse) {
        FeaturedRewardsFragment.getProgressView(this.fragment).setVisibility(View.INVISIBLE);

        ErrorMessages.showError(
                apiResponse.getErrorCode(),
                apiResponse.getErrorMessage(),
                this.context);
    }
}
