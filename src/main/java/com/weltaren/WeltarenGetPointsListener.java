package com.weltaren;

/**
 * onPointsRetrieved is called off the UI thread with the points earned since the last call.
 */
public interface WeltarenGetPointsListener
{
	public void onError(WeltarenError e);

	public void onPointsRetrieved(double points);
}
