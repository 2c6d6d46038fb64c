/*
 * Receives a loaded FilterSource, stores it on the featured offers activity, and then passes it to
 * that activity's static onFilterLoaded hook.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.FeaturedOffersActivity;

public final class FeaturedOffersLoadCallback implements ResultCallback
{
	private FeaturedOffersActivity activity;
	
	public FeaturedOffersLoadCallback(FeaturedOffersActivity featuredoffersactivity)
	{
		this.activity = featuredoffersactivity;
	}

	@Override
	public final void onResult(Object obj)
	{
		FilterSource filterSource = (FilterSource)obj;
		// Assigned first, so the activity field already holds the new source by the time
		// onFilterLoaded runs.
		this.activity.filterSource = filterSource;
		FeaturedOffersActivity.onFilterLoaded(this.activity, filterSource);
	}
}
