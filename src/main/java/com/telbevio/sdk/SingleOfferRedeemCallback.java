/*
 * Handles a redeem response by requesting the offer code for the returned id, chaining to
 * SingleOfferCodeCallback.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.SingleOfferActivity;

/**
 * Offer buy callback
 */
public final class SingleOfferRedeemCallback implements ApiCallback {

    /**
     * Package-visible so SingleOfferCodeCallback can reach the activity.
     */
    final SingleOfferActivity activity;
    private final ProgressDialog2 dialog;

    public SingleOfferRedeemCallback(SingleOfferActivity activity1, ProgressDialog2 dialog1) {
        this.activity = activity1;
        this.dialog = dialog1;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // The dialog is not dismissed here; it goes to SingleOfferCodeCallback, which closes it
        // when the code request ends. The busy flag is cleared as soon as the request is sent,
        // before the code arrives.
        OfferCodeRequest request = new OfferCodeRequest(((RedeemResponse) response).getId());
        request.addListener(new SingleOfferCodeCallback(this, dialog));
        RequestManager.getInstance().sendRequest(request);
        SingleOfferActivity.setBusy(activity, false);
    }

    @Override
    public final void onError(ApiResponse response) {
        dialog.dismiss();
        ErrorMessages.showError(response.getErrorCode(), response.getErrorMessage(), activity.getApplicationContext());
    }
}
