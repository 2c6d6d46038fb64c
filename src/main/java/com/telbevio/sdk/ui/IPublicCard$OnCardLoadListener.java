package com.telbevio.sdk.ui;

/**
 * Told when a card's ad has loaded or failed
 */
public interface IPublicCard$OnCardLoadListener {
    void onCardLoaded(IPublicCard card);

    void onCardFailed(IPublicCard card);
}
