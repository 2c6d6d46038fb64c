package com.weltaren;

import android.content.Context;

import com.weltaren.model.WeltarenOffer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The wall's texts: the server's table for the device language (fetched at init from the
 * config's localisation URL), else the defaults here.
 */
public class WeltarenLocalisation
{
	private static final HashMap<String, String> DEFAULTS = new HashMap<String, String>();
	private static final HashMap<String, String> strings = new HashMap<String, String>();

	static
	{
		DEFAULTS.put("NO_OFFERS_OW", "No offers right now. Please come back later.");
		DEFAULTS.put("OFFERS", "Offers");
		DEFAULTS.put("SUPPORT", "Support");
		DEFAULTS.put("TERMS", "Terms");
		DEFAULTS.put("PRIVACY", "Privacy");
		DEFAULTS.put("EARN", "Earn");
		DEFAULTS.put("REGISTRATION", "Register");
		DEFAULTS.put("PURCHASE", "Purchase");
		DEFAULTS.put("FREE_TRIAL", "Free trial");
		DEFAULTS.put("VIDEO", "Watch");
		DEFAULTS.put("MOBILE_CONTENT", "SMS");
		DEFAULTS.put("APP_INSTALL", "Install");
	}

	/** Loads the server's table; on failure the defaults stay. Then calls done on the UI thread. */
	static void init(Context context, final Runnable done)
	{
		String url = WeltarenConfig.getLocalisationURL() + "?lang=" + Locale.getDefault().getLanguage();
		WeltarenServer.doGetJSON(context, url, new WeltarenServer.JSONTaskFinishedListener()
		{
			@Override
			public void finishedLoadingJSON(JSONObject json)
			{
				for (Iterator<String> keys = json.keys(); keys.hasNext();)
				{
					String key = keys.next();
					strings.put(key, json.optString(key));
				}
				done.run();
			}

			@Override
			public void error(Exception e)
			{
				done.run();
			}
		});
	}

	public static String getLocalisedString(String key, String dflt)
	{
		String value = strings.get(key);
		return value != null ? value : dflt;
	}

	public static String getDefaultValueForKey(String key)
	{
		return DEFAULTS.get(key);
	}

	/** The action an offer asks for, named by its type. */
	public static CharSequence priceTermStringForOffer(WeltarenOffer offer)
	{
		String key = offer.getType().name();
		return getLocalisedString(key, getDefaultValueForKey(key));
	}
}
