/*
 * Forwards each location change to its LocationGetter by posting a message on that getter's
 * handler; provider and status events are ignored.
 */
package com.telbevio.sdk;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Message;

final class LocationUpdateListener implements LocationListener {
	private LocationGetter owner;
	LocationUpdateListener(LocationGetter owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onLocationChanged(Location location)
	{
		// -412 must match MESSAGE_RECEIVED_LOCATION in LocationGetter, since that value is what
		// routes the fix to the callback.
		Message msg = owner.handler.obtainMessage(-412, location);
		owner.handler.sendMessage(msg);
	}

	@Override
	public final void onProviderDisabled(String provider) {}

	@Override
	public final void onProviderEnabled(String provider) {}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {}
}
