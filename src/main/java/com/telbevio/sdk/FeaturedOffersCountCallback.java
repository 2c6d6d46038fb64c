/*
 * Receives an asynchronous count result, casts it to Integer and passes it to the static
 * onCountLoaded hook along with the featured offers activity held since construction.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.FeaturedOffersActivity;

public final class FeaturedOffersCountCallback implements ResultCallback
{
	private FeaturedOffersActivity activity;
	
	public FeaturedOffersCountCallback(FeaturedOffersActivity featuredoffersactivity)
	{
		this.activity = featuredoffersactivity;
	}

	@Override
	public final void onResult(Object obj)
	{
		Integer integer = (Integer)obj;		
		FeaturedOffersActivity.onCountLoaded(this.activity, integer);
	}
}
