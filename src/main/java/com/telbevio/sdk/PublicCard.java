package com.telbevio.sdk;

import com.telbevio.sdk.ui.IPublicCard$OnCardLoadListener;
import com.telbevio.sdk.ui.IPublicCard$OnCardVisibilityListener;

/**
 * Public ad api
 */
public interface PublicCard {

    /**
     * Loads the card on the current slot by tag
     *
     * @param tag      the tag of the slot to use
     * @param listener the listener to notify when the card is loaded
     */
    void load(String tag, IPublicCard$OnCardLoadListener listener);

    /**
     * Refreshes the card on the current slot
     */
    void refresh();

    /**
     * Shows the card on the slot
     *
     * @return whether the card has been shown
     */
    boolean show();

    /**
     * Hides the card from the slot
     */
    void hide();

    /**
     * Pauses the card
     */
    void pause();

    /**
     * Destroys the card
     */
    void destroy();


    /**
     * Return height of the card
     *
     * @return Card height
     */
    int getHeight();

    /**
     * Sets visibility listener
     *
     * @param listener Visibility listener
     */
    void setOnVisibilityListener(IPublicCard$OnCardVisibilityListener listener);

    /**
     * Returns visible time
     *
     * @return visible time
     */
    long getVisibleTime();

    /**
     * Returns duration of the card
     *
     * @return duration of the card
     */
    long getDuration();

    /**
     * Returns width of the card
     *
     * @return width
     */
    int getWidth();

    /**
     * Returns title
     *
     * @return title
     */
    String getTitle();

    /**
     * Returns url of the image
     *
     * @return image url
     */
    String getImageUrl();

    /**
     * Returns link to the offer
     *
     * @return link to the offer
     */
    String getLink();

    /**
     * Returns inner public card implementation
     *
     * @return inner public card implementation
     */
    PublicCardView getCardView();

}
