package com.weltaren;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class WeltarenConfig
{
	private static final String TAG = "WeltarenConfig";

	/**
	 * Key in the config JSON for the base url
	 */
	public static final String BASE_URL_KEY = "weltaren_base_url";

	/**
	 * Key in the config JSON for the assets url
	 */
	public static final String ASSETS_URL_KEY = "assets_url";

	/**
	 * Key in the config JSON for the support base url
	 */
	public static final String SUPPORT_URL_KEY = "weltaren_base_support";

	
	/**
	 * Key in the config JSON for the localisation url
	 */
	public static final String LOCALISATION_URL_KEY = "weltaren_localisation_url_key";

	
	/**
	 * Key in the config JSON for the terms url
	 */
	public static final String TERMS_URL_KEY = "weltaren_terms_url_key";


	/**
	 * Key in the config JSON for the Privacy url
	 */
	public static final String PRIVACY_URL_KEY = "weltaren_privacy_url_key";
	
	/**
	 * Shared prefs key for the device ID
	 */
	public static final String PREFS_DEVICE_ID = "client_id";

	/**
	 * Query parameter of the config URL for the sdk version
	 */
	private static final String CONFIG_URL_KEY_SDK_VER = "sdkVer";
	/**
	 * Key for the config's JSON to asset list, this is the asset list that we will load into the app
	 */
	public static final String ASSET_LIST_KEY = "asset_list_key";

	/**
	 * The shared prefs file name
	 */
	public static final AtomicReference<String> PREFS_FILE = new AtomicReference<String>("weltaren.xml");

	private static String CONFIG_STAGING_URL = "http://static.sdk-host.example/SDK/Android/" + Weltaren.getVersionNumber() + "/android_config_staging.php";
	private static String CONFIG_LIVE_URL = "http://static.sdk-host.example/SDK/Android/" + Weltaren.getVersionNumber() + "/android_config_live.php";

	private static String DEFAULT_CURRENCY_SINGULAR = "Token";
	private static String DEFAULT_CURRENCY_PLURAL = "Tokens";
	//Some simple cache for the config variables
	static String BASE_URL = "";
	static String ASSETS_URL= "";
	static String SUPPORT_URL = "";
	static String LOCALISATION_URL = "";
	static String TERMS_URL = "";
	static String PRIVACY_URL = "";
	static List<String> ASSET_LIST = null;

	/**
	 * Returns the localisation URL, if before a init call it will return ""
	 * @return Localisation URL
	 */
	public static String getLocalisationURL()
	{
		return LOCALISATION_URL;
	}
	
	/**
	 * Returns the Base URL to the assets URL, if before a init call it will return ""
	 * @return Assets URL
	 */
	public static String getAssetsURL()
	{
		return ASSETS_URL;
	}

	/**
	 * Returns the Base URL for the server, if before a init call it will return ""
	 * @return Base URL
	 */
	public static String getBaseURL()
	{
		return BASE_URL;
	}

	/**
	 * Returns the base URL for the support calls or "" if it was not set
	 * @return Base support URL
	 */
	public static String getSupportBaseURL()
	{
		return SUPPORT_URL;
	}
	
	/**
	 * Returns the terms url
	 * @return terms url
	 */
	public static String getTermsURL()
	{
		return TERMS_URL;
	}
	
	/**
	 * Returns the Privacy URL
	 * @return Privacy URL
	 */
	public static String getPrivacyURL()
	{
		return PRIVACY_URL;
	}

	/**
	 * Returns a list of asset's file names to load
	 * @return asset's list
	 */
	public static List<String> getAssetList () {
		return ASSET_LIST;
	}

	
	public static void init(final Context context, final WeltarenConfig$ConfigInitListener listener)
	{

		String get_config_URL = getConfigUrl(new Pair<String, String>(CONFIG_URL_KEY_SDK_VER, Weltaren.VERSION));

		if (Weltaren.verbose)
		{
			Log.i(TAG, "config_url: " + get_config_URL);
		}
		WeltarenServer.doGetJSON(context, get_config_URL, new WeltarenConfig$1(listener));
	}//end of init

	private static String getConfigUrl(Pair<String, String>... attributes)
	{
		String baseUrl;
		if (Weltaren.staging)
		{
			baseUrl = CONFIG_STAGING_URL;
		}
		else
		{
			baseUrl = CONFIG_LIVE_URL;
		}
		StringBuilder builder = new StringBuilder();
		builder.append(baseUrl);

		if (attributes.length != 0)
		{
			builder.append('?');
			for (int i = 0; i < attributes.length; i++)
			{
				builder.append(attributes[i].first + '=' + attributes[i].second);
				if (i < attributes.length - 1)
				{
					builder.append('&');
				}
			}
		}
		return builder.toString();
	}

}
