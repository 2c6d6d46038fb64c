/*
 * On each click, closes the held OfferBought view through the static OfferBought.close.
 */
package com.telbevio.sdk;

import android.view.View;

import com.telbevio.sdk.ui.OfferBought;

public final class OfferBoughtClickListener implements View.OnClickListener {
    private OfferBought bought;

    public OfferBoughtClickListener(OfferBought bought) {
        this.bought = bought;
    }

    @Override
    public final void onClick(View v) {
        OfferBought.close(this.bought);
    }
}
