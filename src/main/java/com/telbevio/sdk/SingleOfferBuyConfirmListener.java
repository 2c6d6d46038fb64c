package com.telbevio.sdk;

import com.telbevio.sdk.activity.SingleOfferActivity;

/**
 * Confirm/cancel listener for offer purchase
 */
final class SingleOfferBuyConfirmListener implements ValueCallback {

    /**
     * Click listener to call for result
     */
    private SingleOfferBuyClickListener listener;

    /**
     * Constructor
     *
     * @param listener1 Listener
     */
    SingleOfferBuyConfirmListener(SingleOfferBuyClickListener listener1) {
        listener = listener1;
    }

    /**
     * Called after user has answered whether they want to purchase the offer
     *
     * @param data Data
     */
    @Override
    public final void onResult(Object data) {
        // The answer must be a non-null Boolean, because unboxing null throws. Cancelling does
        // nothing here, unlike SingleOfferConfirmListener, which clears the busy state.
        if ((Boolean) data) {
            SingleOfferActivity.buyOffer(listener.activity);
        }
    }
}
