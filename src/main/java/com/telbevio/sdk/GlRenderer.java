/*
 * Builds the ad request URL by appending parameters, in a fixed order, to the url builder and
 * firstParam flag inherited from UrlBuilder. buildUrl resets both, then adds device, identifier,
 * keyword, location, time zone, screen, carrier, network, app and device-status values, and
 * appends the extra params last. Optional pieces are probed by reflection, so a missing class only
 * drops or changes its value instead of failing the build.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

public final class GlRenderer extends UrlBuilder {
	public GlRenderer(Context context) {
		super(context);
	}
	
	@Override
	public final String buildUrl(String baseUrl) {
		url = new StringBuilder("http://" + baseUrl + "/m/ad");
        firstParam = true;
        setApiVersion("6");
        setAdUnitId(adUnitId);
        setSdkVersion("2.0.1");
        setDeviceInfo(Build.MANUFACTURER, Build.MODEL, Build.PRODUCT);
        String adIdInfo;
        Context context = this.context;
        String advertisingId = AdIdHelper.getAdvertisingId(context);
        // Prefers the advertising id, tagged "ifa:". Otherwise it uses the SHA-1 of android_id
        // tagged "sha:", and a null android_id leaves just "sha:".
        if (advertisingId != null) {
        	adIdInfo = "ifa:" + advertisingId;
        } else {
        	String id = Settings.Secure.getString(context.getContentResolver(), "android_id");
        	adIdInfo = "sha:" + (id == null ? "" : SdkUtils.sha1(id));
        }
        
        setUdid(adIdInfo);
		setDoNotTrack(AdIdHelper.isLimitAdTrackingEnabled(context));
		String keywords = this.keywords;
		String facebookKeyword = getFacebookKeyword(context, facebookSupportEnabled);
		// Merges the keywords: if only one side is non-empty, that side is used; if both are, they
		// are joined with a comma, e.g. "x" and "y" give "x,y"; if neither is, the caller's value
		// is passed as it is.
		if (facebookKeyword == null || facebookKeyword.length() == 0) {
			setKeywords(keywords);
		} else {
			if (keywords == null || keywords.length() == 0) {
				setKeywords(facebookKeyword);
			} else {
				setKeywords(keywords + "," + facebookKeyword);
			}
		}
		setLocation(location);
		// The "Z" pattern prints the offset of the current date in Clock's time zone, e.g.
		// "-0800".
		SimpleDateFormat dateFormat = new SimpleDateFormat("Z");
        dateFormat.setTimeZone(Clock.getTimeZone());
        setTimezone(dateFormat.format(Clock.getCurrentDate()));
        setOrientation(context.getResources().getConfiguration().orientation);
        setDensity(context.getResources().getDisplayMetrics().density);
        setMraidFlag(isMraidAvailable());
        // A single operator lookup feeds both the MCC and the MNC setter.
        String networkOperator = getNetworkOperator();
        setMccCode(networkOperator);
        setMncCode(networkOperator);
        setIsoCountryCode(telephonyManager.getNetworkCountryIso());
        setCarrierName(telephonyManager.getNetworkOperatorName());
        setNetworkType(getActiveNetworkType());
        setAppVersion(getAppVersion(context));
        setDeviceStatus(ResourceHelper.getDeviceStatus(context));
		appendExtraParams();
		return url.toString();
	}
	
	/**
	 * True only when the class com.telbevio.sdk.ads.MraidView can be loaded.
	 */
	private static boolean isMraidAvailable() {
        boolean mraidAvailable = true;

        try {
            Class.forName("com.telbevio.sdk.ads.MraidView");
        } catch (ClassNotFoundException e) {
            mraidAvailable = false;
        }

        return mraidAvailable;
    }
	
	/**
	 * Returns null when support is off, when the provider class or its getKeyword(Context) method
	 * is missing, or when the call throws. Otherwise it returns the string that the reflective
	 * call produces.
	 */
	private static String getFacebookKeyword(final Context context, final boolean facebookSupportEnabled) {
        String keyword = null;

        if (!facebookSupportEnabled) {
            return keyword;
        }

        try {
            Class providerClass = Class.forName("com.telbevio.sdk.ads.FacebookKeywordProvider");
            Method method = providerClass.getMethod("getKeyword", Context.class);
            keyword = (String) method.invoke(providerClass, context);
        } catch (Exception e) {
            return keyword;
        }

        return keyword;
	}
}
