package com.telbevio.sdk.ui;

/**
 * A card that can be loaded into a slot
 */
public interface IPublicCard {
}
