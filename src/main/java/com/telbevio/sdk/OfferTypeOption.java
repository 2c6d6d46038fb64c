package com.telbevio.sdk;

/**
 * An offer type of the offer filter, checked or not
 */
public class OfferTypeOption extends FilterItem {
    public final ScreenSprite type;

    public OfferTypeOption(ScreenSprite type) {
        super(type.n);
        this.type = type;
    }
}
