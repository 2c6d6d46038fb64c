package com.telbevio.sdk;

import android.content.Context;

import com.telbevio.external.mobileads.AdViewController;
import com.telbevio.external.mobileads.MoPubView;

/**
 * Gives the flyer card's ad views a CardController
 */
public final class CardComponent extends Entity {
    @Override
    protected AdViewController build(Context context, MoPubView view) {
        return new CardController(context, view);
    }
}
