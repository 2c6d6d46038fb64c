/*
 * Receives the answer to a count request: an error, or the number of offers or popups.
 */
package com.weltaren;

public interface WeltarenCountListener
{
	public void onError(WeltarenError e);

	public void onOffersCount(int count);

	public void onPopupCount(int count);
}
