/*
 * Static factory that returns a new MraidView on each call. It passes the context, the ad config
 * and the three listeners (MraidView$b, $f and $h) straight to the constructor, in that order.
 */
package com.telbevio.sdk;

import android.content.Context;

import com.telbevio.external.mobileads.MraidView;
import com.telbevio.external.mobileads.MraidView$b;
import com.telbevio.external.mobileads.MraidView$f;
import com.telbevio.external.mobileads.MraidView$h;

public final class MraidViewFactory {
	private static MraidViewFactory instance = new MraidViewFactory();
	
	public static MraidView create(Context context, AdConfig adConfig, MraidView$b viewStateListener, MraidView$f nativeCommandListener, MraidView$h contentViewListener) {
		MraidViewFactory factory = instance;
		return new MraidView(context, adConfig, viewStateListener, nativeCommandListener, contentViewListener);
	}
}
