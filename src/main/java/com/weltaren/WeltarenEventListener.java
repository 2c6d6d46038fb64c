package com.weltaren;

/**
 * Events of the offer wall: init, the wall and the offer popup.
 */
public interface WeltarenEventListener
{
	public void onInitialized();

	public void onError(WeltarenError e);

	public void onShowOffers();

	public void onCloseOffers();

	public void onShowPopup();

	public void onClosePopup();
}
