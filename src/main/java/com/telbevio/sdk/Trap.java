/*
 * Static factory that returns a new BannerLoader built from the view, location and user agent on
 * every call.
 */
package com.telbevio.sdk;

import com.telbevio.external.mobileads.MoPubView;

public final class Trap {
	private static Trap instance = new Trap();
	
	public static BannerLoader create(MoPubView moPubView, String location, String userAgent) {
		Trap trap = instance;
		return new BannerLoader(moPubView, location, userAgent);
	}
}
