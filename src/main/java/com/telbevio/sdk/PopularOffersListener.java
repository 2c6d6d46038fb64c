/*
 * Handles the popular-offers API reply for EntryActivity, and both outcomes first hide the
 * progress bar. On success it empties the "mainPopularOffersSlider" layout and adds one inflated
 * "offer" layout per OfferItem. Each layout gets an OfferClickListener and an OfferViewHolder
 * filled with the title, point cost, icon URL and offer id. On failure it passes the error code
 * and message to ErrorMessages.showError.
 */
package com.telbevio.sdk;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.List;

import com.telbevio.sdk.activity.EntryActivity;

public final class PopularOffersListener implements ResponseListener {
    private EntryActivity activity;
    private final ProgressBar progressBar;

    public PopularOffersListener(EntryActivity entryActivity, ProgressBar progressBar) {
        this.activity = entryActivity;
        this.progressBar = progressBar;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
       Log.d("ZRMainActivity", "Most popular offers загружены успешно");
        progressBar.setVisibility(View.INVISIBLE);

        // The cast assumes the reply is an OfferResponse; another type throws ClassCastException.
        OfferResponse offerResponse = (OfferResponse) response;

        // first, clear existing slider
        String sliderName = "mainPopularOffersSlider";
        int sliderId = ResourceHelper.getIdentifier(activity, sliderName);
        LinearLayout offerSlider = (LinearLayout)activity.findViewById(sliderId);
        offerSlider.removeAllViews();

        // then fill it with new offers
        List<OfferItem> offers = offerResponse.getOffers();
        for (OfferItem offer : offers) {
            String offerLayoutName = "offer";
            // Layouts and views are found by name at run time, so these strings must match the
            // resource names.
            int offerLayoutID = ResourceHelper.getIdentifier(activity, "layout", offerLayoutName);
            // Inflated with a null parent, so the addView call at the end of the loop is what
            // attaches it to the slider.
            LinearLayout layout = (LinearLayout)activity.getLayoutInflater().inflate(offerLayoutID, null);
            layout.setOnClickListener(new OfferClickListener(this, offer));

            // Each holder gets the sign-in state as it is at the moment this offer is built.
            OfferViewHolder holder = new OfferViewHolder(layout, TelbeVio.isAuthorized());

            // set offer's name
            String title = offer.t;
            holder.title.setText(title);

            // set offer's cost in points
            int points = offer.cp;
            // The cost is shown as plain decimal digits, e.g. 150 becomes "150".
            String pointsStr = String.valueOf(points);
            holder.cost.setText(pointsStr);

            // load offer's icon
            String iconUrl = offer.ti;
            holder.setImageUrl(iconUrl);
            holder.offerId = offer.i;

            offerSlider.addView(layout);
        }
    }

    @Override
    public final void onError(ApiResponse response) {
        progressBar.setVisibility(View.INVISIBLE);
        int errorCode = response.getErrorCode();
        String errorText = response.getErrorMessage();

        ErrorMessages.showError(errorCode, errorText, activity);
    }
}
