package com.telbevio.sdk.ui;

/**
 * Told when a card has been hidden
 */
public interface IPublicCard$OnCardVisibilityListener {
    void a(IPublicCard card);
}
