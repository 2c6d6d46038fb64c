/*
 * Static factory for HtmlInterstitialWebView: it builds the view with the ad config and passes the
 * listener, JavaScript flag, HTML id and HTML data to its a method before returning it.
 */
package com.telbevio.sdk;

import android.content.Context;

import com.telbevio.external.mobileads.HtmlInterstitialWebView;

public final class Cage {
	private static Cage instance = new Cage();
	
	public static HtmlInterstitialWebView create(Context context, InterstitialListener interstitialListener, boolean withJavaScript, String htmlID, String htmlData, AdConfig adConfig) {
		HtmlInterstitialWebView interstitial = new HtmlInterstitialWebView(context, adConfig);
		interstitial.a(interstitialListener, withJavaScript, htmlID, htmlData);
		return interstitial;
	}
}
