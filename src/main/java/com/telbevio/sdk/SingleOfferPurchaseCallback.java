/*
 * Handles the server answer to an offer purchase. A success is passed to the activity as an
 * OfferResponse, and an error is shown as a message; the progress dialog is dismissed on both
 * paths.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.SingleOfferActivity;

/**
 * Single offer purchase callback
 */
public final class SingleOfferPurchaseCallback implements ApiCallback {

    private SingleOfferActivity activity;
    private final ProgressDialog2 dialog;

    public SingleOfferPurchaseCallback(SingleOfferActivity activity1, ProgressDialog2 dialog1) {
        this.activity = activity1;
        this.dialog = dialog1;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // The activity is updated before the dialog is dismissed, so the dialog stays up while
        // onOfferResponse runs.
        activity.onOfferResponse((OfferResponse) response);
        dialog.dismiss();
    }

    @Override
    public final void onError(ApiResponse response) {
        dialog.dismiss();
        ErrorMessages.showError(response.getErrorCode(), response.getErrorMessage(), activity.getApplicationContext());
    }
}
