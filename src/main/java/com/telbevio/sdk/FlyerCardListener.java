/*
 * Handles the reply to a card request for a FlyerCard. On success it stores the CardResponse in
 * the card and refreshes it; on error it sends empty message 16 to the given Handler instead.
 */
package com.telbevio.sdk;

import android.os.Handler;

import com.telbevio.sdk.ui.FlyerCard;

public final class FlyerCardListener implements ResponseListener {
	private FlyerCard card;
    private final Handler handler;

    public FlyerCardListener(FlyerCard card, Handler handler) {
        this.card = card;
        this.handler = handler;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        // The cast is unchecked, so this listener must only be registered for requests that answer
        // with a CardResponse.
        CardResponse cardResponse = (CardResponse) response;
        // The card is set before refresh so the refresh draws the new data.
        FlyerCard.setCard(this.card, cardResponse);
        FlyerCard.refresh(this.card);
    }

	@Override
	public final void onError(ApiResponse response) {
        this.handler.sendEmptyMessage(16);
	}
}
