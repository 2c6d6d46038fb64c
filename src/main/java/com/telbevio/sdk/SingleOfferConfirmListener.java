/*
 * Acts on the answer of an offer confirmation dialog: true buys the offer through the activity,
 * and false clears the activity's busy state. The data must be a non-null Boolean because it is
 * unboxed.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.SingleOfferActivity;

/**
 * Confirm/cancel listener for offer confirmation
 */
public final class SingleOfferConfirmListener implements ValueCallback {

    private SingleOfferActivity activity;

    public SingleOfferConfirmListener(SingleOfferActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public final void onResult(Object data) {
        if ((Boolean) data) {
            SingleOfferActivity.buyOffer(activity);
        } else {
            SingleOfferActivity.setBusy(activity, false);
        }
    }
}
