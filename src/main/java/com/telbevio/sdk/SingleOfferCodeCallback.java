/*
 * Receives the offer code response that SingleOfferRedeemCallback requests, using the redeem
 * callback's activity and the progress dialog it passed on.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.SingleOfferActivity;

/**
 * Callback for the offer code request
 */
final class SingleOfferCodeCallback implements ApiCallback {

    private SingleOfferRedeemCallback callback;
    private final ProgressDialog2 dialog;

    SingleOfferCodeCallback(SingleOfferRedeemCallback callback1, ProgressDialog2 dialog1) {
        callback = callback1;
        dialog = dialog1;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // The dialog is dismissed first on both paths, because the redeem step hands it over still
        // open.
        dialog.dismiss();
        FlyerListResponse flyers = (FlyerListResponse) response;
        // The code view gets the flyer list before its refresh, and then the account bar is
        // updated.
        SingleOfferActivity.getCodeView(callback.activity).setCode(flyers);
        SingleOfferActivity.getCodeView(callback.activity).refresh();
        callback.activity.accountBar.update();
    }

    @Override
    public final void onError(ApiResponse response) {
        dialog.dismiss();
        ErrorMessages.showError(response.getErrorCode(), response.getErrorMessage(), callback.activity.getApplicationContext());
    }
}
