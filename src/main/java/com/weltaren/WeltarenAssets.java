/*
 * Loads the SDK's image and font assets into shared static fields and reports completion through a
 * listener. init reads the asset URL and file list from WeltarenConfig, builds fresh holders keyed
 * by file name, then checks storage: if a listed file is missing it starts a background download
 * and unzip whose listener calls loadAssets afterwards, otherwise it calls loadAssets at once.
 * loadAssets walks the list, fills holders through loadBitmap or the font through loadFont, and
 * counts successes against the list size. Callers read the public holders, or use iconForAdType,
 * once the listener has reported true.
 */
package com.weltaren;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;

import com.weltaren.model.WeltarenAdType;
import com.weltaren.view.BitmapHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class WeltarenAssets
{
	private static final String TAG = "WeltarenAssets";

	/**
	 * Counts assets loaded in the current run; reset by init and compared against ASSETS_NEEDED,
	 * the size of the asset list.
	 */
	private static int ASSETS_LOADED = 0;
	private static int ASSETS_NEEDED = 0;
	private static String ASSETS_URL = null;
	/**
	 * File names to load, taken from the config; every file-based step in this class iterates it.
	 */
	private static List<String> ZIP_CONTENTS = null;
	private static final String ALEF_FONT_FILE_NAME = "alef.ttf";
	private static final String ASSETS_ZIP_FILE_NAME = "android_assets.zip";
	private static final String LOADING_ICON_FILE_NAME = "ic_loading.png";
	private static final String WELTAREN_ICON_FILE_NAME = "ic_weltaren_icon.png";
	private static final String CLOSE_ICON_FILE_NAME = "ic_close_button.png";
	private static final String SUPPORT_IDLE_ICON_FILE_NAME = "ic_support_idle.png";
	private static final String SUPPORT_PRESSED_ICON_FILE_NAME = "ic_support_pressed.png";
	private static final String OFFERS_IDLE_ICON_FILE_NAME = "ic_offers_idle.png";
	private static final String OFFERS_PRESSED_ICON_FILE_NAME = "ic_offers_pressed.png";
	private static final String OFFERS_FILTER_ICON_IDLE_FILE_NAME = "ic_action_filter_idle.png";
	private static final String OFFERS_FILTER_ICON_PRESSED_FILE_NAME = "ic_filter_pressed.png";
	private static final String OFFERS_FILTER_ALL_ICON_FILE_NAME = "ic_filter_all.png";
	private static final String OFFERS_FILTER_APPS_ICON_FILE_NAME = "ic_filter_apps.png";
	private static final String OFFERS_FILTER_VIDEOS_ICON_FILE_NAME = "ic_filter_video.png";
	private static final String MENU_ICON_FILE_NAME = "ic_menu.png";
	private static final String TERMS_IDLE_ICON_FILE_NAME = "ic_terms_idle.png";
	private static final String TERMS_PRESSED_ICON_FILE_NAME = "ic_terms_pressed.png";
	private static final String MENU_ICON_LOGO_FILE_NAME = "ic_menu_logo.png";
	private static final String MENU_ICON_PRIVACY_IDLE_FILE_NAME = "ic_privacy_idle.png";
	private static final String MENU_ICON_PRIVACY_PRESSED_FILE_NAME = "ic_privacy_pressed.png";
	private static final String OFFER_GIFT_ICON_FILE_NAME = "ic_gift.png";
	private static final String OFFER_SMS_ICON_FILE_NAME = "ic_SMS.png";
	private static final String OFFER_VIDEO_ICON_FILE_NAME = "ic_video.png";
	private static final String OFFER_DOLLAR_ICON_FILE_NAME = "ic_dollar.png";
	private static final String OFFER_GOOGLE_PLAY_ICON_FILE_NAME = "ic_google_play.png";
	private static final String OFFER_STAR_FULL_ICON_FILE_NAME = "ic_star_full.png";
	private static final String OFFER_STAR_EMPTY_ICON_FILE_NAME = "ic_star_empty.png";
	private static final String OFFER_ACCUMULATION_ICON_FILE_NAME = "ic_accumulation.png";
	
	/**
	 * Set only when the list contains the font file name; falls back to Typeface.DEFAULT if the
	 * file cannot be turned into a typeface.
	 */
	public static Typeface ALEF;
	/**
	 * Each init replaces every holder object, so code that kept a reference to an earlier holder
	 * does not see bitmaps loaded later.
	 */
	public static BitmapHolder LOADING_ICON;
	public static BitmapHolder CLOSE_ICON;
	public static BitmapHolder SUPPORT_IDLE_ICON;
	public static BitmapHolder SUPPORT_PRESSED_ICON;
	public static BitmapHolder OFFERS_IDLE_ICON;
	public static BitmapHolder OFFERS_PRESSED_ICON;
	public static BitmapHolder OFFERS_FILTER_ICON_IDLE;
	public static BitmapHolder OFFERS_FILTER_ICON_PRESSED;
	public static BitmapHolder OFFERS_FILTER_ALL_ICON;
	public static BitmapHolder OFFERS_FILTER_APPS_ICON;
	public static BitmapHolder OFFERS_FILTER_VIDEOS_ICON;
	public static BitmapHolder MENU_ICON;
	public static BitmapHolder TERMS_IDLE_ICON;
	public static BitmapHolder TERMS_PRESSED_ICON;
	public static BitmapHolder MENU_ICON_LOGO;
	public static BitmapHolder MENU_ICON_PRIVACY_IDLE;
	public static BitmapHolder MENU_ICON_PRIVACY_PRESSED;
	public static BitmapHolder OFFER_GIFT_ICON;
	public static BitmapHolder WELTAREN_ICON;
	public static BitmapHolder OFFER_SMS_ICON;
	public static BitmapHolder OFFER_VIDEO_ICON;
	public static BitmapHolder OFFER_DOLLAR_ICON;
	public static BitmapHolder OFFER_GOOGLE_PLAY_ICON;
	public static BitmapHolder OFFER_STAR_FULL_ICON;
	public static BitmapHolder OFFER_STAR_EMPTY_ICON;
	public static BitmapHolder OFFER_ACCUMULATION_ICON;
	
	/**
	 * Maps an asset file name to the public holder that receives its decoded bitmap; rebuilt by
	 * setAssetsHashMap.
	 */
	private static HashMap<String, BitmapHolder> mAssetsHashMap;

	/**
	 * Needs WeltarenConfig to have loaded its configuration first, since the asset URL and list
	 * come from it and the list's size is read here. The listener is called on this thread when
	 * the assets are already stored, or on the main thread after the AsyncTask download finishes.
	 */
	public static void init(Context context, WeltarenAssets$AssetsLoaderListener listener)
	{
		ASSETS_URL = WeltarenConfig.getAssetsURL();
		ASSETS_LOADED = 0;
		ZIP_CONTENTS = WeltarenConfig.getAssetList();
		ASSETS_NEEDED = ZIP_CONTENTS.size();
		// Holders must exist before any load, because loadBitmap looks them up in the map by file
		// name.
		WeltarenAssets.setAssetsHashMap();
		boolean assetsInStorage = checkAssets(context);
		if (assetsInStorage != true)
		{
			if (Weltaren.verbose)
			{
				Log.i(TAG, "One or more of the assets not found");
			}
			// The archive is saved under ASSETS_ZIP_FILE_NAME and unpacked in the background;
			// ZipDownLoadListener then runs loadAssets on success or reports false.
			WeltarenAssets$DownloadAsset dl = new WeltarenAssets$DownloadAsset(context, ASSETS_URL, ASSETS_ZIP_FILE_NAME, new WeltarenAssets$ZipDownLoadListener(context, listener));
			dl.execute();
		}
		else
		{
			loadAssets(context, listener);
		}
	}

	/**
	 * Creates a new map and a new holder for every icon field, then registers each holder under
	 * its file name; list entries without a key here have no holder.
	 */
	private static void setAssetsHashMap()
	{
		mAssetsHashMap = new HashMap<String, BitmapHolder>();

		LOADING_ICON = new BitmapHolder();
		WELTAREN_ICON = new BitmapHolder();
		CLOSE_ICON = new BitmapHolder();
		SUPPORT_IDLE_ICON = new BitmapHolder();
		SUPPORT_PRESSED_ICON = new BitmapHolder();
		OFFERS_IDLE_ICON = new BitmapHolder();
		OFFERS_PRESSED_ICON = new BitmapHolder();
		TERMS_IDLE_ICON = new BitmapHolder();
		TERMS_PRESSED_ICON = new BitmapHolder();
		OFFERS_FILTER_ICON_IDLE = new BitmapHolder();
		OFFERS_FILTER_ICON_PRESSED = new BitmapHolder();
		OFFERS_FILTER_ALL_ICON = new BitmapHolder();
		OFFERS_FILTER_APPS_ICON = new BitmapHolder();
		OFFERS_FILTER_VIDEOS_ICON = new BitmapHolder();
		MENU_ICON = new BitmapHolder();
		MENU_ICON_LOGO = new BitmapHolder();
		MENU_ICON_PRIVACY_IDLE = new BitmapHolder();
		MENU_ICON_PRIVACY_PRESSED = new BitmapHolder();
		OFFER_GIFT_ICON = new BitmapHolder();
		OFFER_SMS_ICON = new BitmapHolder();
		OFFER_VIDEO_ICON = new BitmapHolder();
		OFFER_DOLLAR_ICON = new BitmapHolder();
		OFFER_GOOGLE_PLAY_ICON = new BitmapHolder();
		OFFER_STAR_FULL_ICON = new BitmapHolder();
		OFFER_STAR_EMPTY_ICON = new BitmapHolder();
		OFFER_ACCUMULATION_ICON = new BitmapHolder();
		
		mAssetsHashMap.put(LOADING_ICON_FILE_NAME, LOADING_ICON);
		mAssetsHashMap.put(CLOSE_ICON_FILE_NAME, CLOSE_ICON);
		mAssetsHashMap.put(SUPPORT_IDLE_ICON_FILE_NAME, SUPPORT_IDLE_ICON);
		mAssetsHashMap.put(SUPPORT_PRESSED_ICON_FILE_NAME, SUPPORT_PRESSED_ICON);
		mAssetsHashMap.put(OFFERS_IDLE_ICON_FILE_NAME, OFFERS_IDLE_ICON);
		mAssetsHashMap.put(OFFERS_PRESSED_ICON_FILE_NAME, OFFERS_PRESSED_ICON);
		mAssetsHashMap.put(OFFERS_FILTER_ICON_IDLE_FILE_NAME, OFFERS_FILTER_ICON_IDLE);
		mAssetsHashMap.put(OFFERS_FILTER_ICON_PRESSED_FILE_NAME, OFFERS_FILTER_ICON_PRESSED);
		mAssetsHashMap.put(OFFERS_FILTER_ALL_ICON_FILE_NAME, OFFERS_FILTER_ALL_ICON);
		mAssetsHashMap.put(OFFERS_FILTER_APPS_ICON_FILE_NAME, OFFERS_FILTER_APPS_ICON);
		mAssetsHashMap.put(OFFERS_FILTER_VIDEOS_ICON_FILE_NAME, OFFERS_FILTER_VIDEOS_ICON);
		mAssetsHashMap.put(MENU_ICON_FILE_NAME, MENU_ICON);
		mAssetsHashMap.put(TERMS_IDLE_ICON_FILE_NAME, TERMS_IDLE_ICON);
		mAssetsHashMap.put(TERMS_PRESSED_ICON_FILE_NAME, TERMS_PRESSED_ICON);
		mAssetsHashMap.put(MENU_ICON_LOGO_FILE_NAME, MENU_ICON_LOGO);
		mAssetsHashMap.put(MENU_ICON_PRIVACY_IDLE_FILE_NAME, MENU_ICON_PRIVACY_IDLE);
		mAssetsHashMap.put(MENU_ICON_PRIVACY_PRESSED_FILE_NAME, MENU_ICON_PRIVACY_PRESSED);
		mAssetsHashMap.put(OFFER_GIFT_ICON_FILE_NAME, OFFER_GIFT_ICON);
		mAssetsHashMap.put(WELTAREN_ICON_FILE_NAME, WELTAREN_ICON);
		mAssetsHashMap.put(OFFER_SMS_ICON_FILE_NAME, OFFER_SMS_ICON);
		mAssetsHashMap.put(OFFER_VIDEO_ICON_FILE_NAME, OFFER_VIDEO_ICON);
		mAssetsHashMap.put(OFFER_DOLLAR_ICON_FILE_NAME, OFFER_DOLLAR_ICON);
		mAssetsHashMap.put(OFFER_GOOGLE_PLAY_ICON_FILE_NAME, OFFER_GOOGLE_PLAY_ICON);
		mAssetsHashMap.put(OFFER_STAR_FULL_ICON_FILE_NAME, OFFER_STAR_FULL_ICON);
		mAssetsHashMap.put(OFFER_STAR_EMPTY_ICON_FILE_NAME, OFFER_STAR_EMPTY_ICON);
		mAssetsHashMap.put(OFFER_ACCUMULATION_ICON_FILE_NAME, OFFER_ACCUMULATION_ICON);
	}

	/**
	 * Processes list entries in order and, in a run started by init, notifies the listener at most
	 * once: true when the success count reaches ASSETS_NEEDED, false at the first failure, after
	 * which the loop stops.
	 */
	static void loadAssets(Context context, WeltarenAssets$AssetsLoaderListener listener)
	{
		boolean success = true;
		for (String thisFile : ZIP_CONTENTS)
		{
			if (Weltaren.verbose)
			{
				Log.i(TAG, "Loading: " + thisFile);
			}
			File thisF = WeltarenUtils.getFile(context, thisFile);
			// An entry ending in neither .png nor .ttf leaves success at the previous entry's
			// value, so it is counted when the entry before it succeeded.
			if (thisFile.endsWith(".png"))
			{
				success = loadBitmap(thisFile, listener, thisF);
			}
			if (thisFile.endsWith(".ttf"))
			{
				success = loadFont(thisFile, listener, thisF);
			}
			if (success)
			{
				ASSETS_LOADED++;
				// Example: a list of three files that all load gives counts 1, 2, 3, and the true
				// callback fires on the third.
				if (ASSETS_LOADED == ASSETS_NEEDED)
				{
					listener.finishedLoadingAssets(true);
				}
			}
			else
			{
				listener.finishedLoadingAssets(false);
				break;
			}
		}
	}

	/**
	 * Decodes the file into the holder registered under its name. Returns false only for
	 * FileNotFoundException; a null File or a name with no holder raises NullPointerException,
	 * which is caught and treated as success.
	 */
	private static boolean loadBitmap(String thisFile, WeltarenAssets$AssetsLoaderListener listener, File thisF)
	{
		boolean success = false;
		InputStream istr = null;
		try
		{
			istr = new FileInputStream(thisF);
			Bitmap bitmap = null;
			// decodeStream returns null rather than throwing when the data cannot be decoded, so
			// an undecodable file stores a null bitmap and still counts as success.
			bitmap = BitmapFactory.decodeStream(istr, null, null);
			mAssetsHashMap.containsKey(thisFile);
			mAssetsHashMap.get(thisFile).setBitmap(bitmap);
			success = true;
		}
		catch (FileNotFoundException e)
		{
			if(Weltaren.verbose) e.printStackTrace();
		} catch (NullPointerException e)
		{
			// a missing file or an asset without a holder does not fail loading
			success = true;
			if(Weltaren.verbose) e.printStackTrace();
		}
		finally
		{
			// Closes the stream on every path; a failure while closing is ignored and does not
			// change the result.
			if (istr != null)
			{
				try { istr.close(); } catch (IOException e) { }
			}
		}
		return success;
	}

	/**
	 * Creates the typeface only for the one known font name; the result depends solely on the file
	 * being non-null, existing and readable, not on whether the typeface was built. Example: a
	 * readable but damaged alef.ttf leaves ALEF as Typeface.DEFAULT and still returns true.
	 */
	private static boolean loadFont(String thisFile, WeltarenAssets$AssetsLoaderListener listener, File thisF)
	{
		boolean success = false;

		if (thisFile.equals(ALEF_FONT_FILE_NAME))
		{
			try
			{
				ALEF = Typeface.createFromFile(thisF);
			} catch (Exception e)
			{
				if (Weltaren.verbose)
				{
					Log.i(TAG, "Exception in TypeFace.createFromFile. Localized error message: " + e.getLocalizedMessage());
				}
				ALEF = Typeface.DEFAULT;
			}
		}
		if (thisF != null && thisF.exists() && thisF.canRead())
		{
			success = true;
		}
		return success;
	}

	/**
	 * Only checks that WeltarenUtils.getFile returns a non-null File for each name, stopping at
	 * the first null; an empty list yields true.
	 */
	private static boolean checkAssets(Context context)
	{
		boolean success = true;
		for (String thisFile : ZIP_CONTENTS)
		{
			if (Weltaren.verbose)
			{
				Log.i(TAG, "Checking: " + thisFile);
			}
			File thisF = WeltarenUtils.getFile(context, thisFile);
			if (thisF == null)
			{
				success = false;
				break;
			}
		}
		return success;
	}

	/**
	 * Picks the offer icon bitmap for an ad type; REGISTRATION and FREE_TRIAL share the gift icon.
	 * A null adType makes the switch throw NullPointerException.
	 */
	public static Bitmap iconForAdType (WeltarenAdType adType)
	{
		Bitmap icon = null;
		
			switch (adType)
			{
				case REGISTRATION:
					icon = OFFER_GIFT_ICON.getBitmap();
					break;
				case PURCHASE:
					icon = OFFER_DOLLAR_ICON.getBitmap();
					break;
				case FREE_TRIAL:
					icon = OFFER_GIFT_ICON.getBitmap();
					break;
				case VIDEO:
					icon = OFFER_VIDEO_ICON.getBitmap();
					break;
				case MOBILE_CONTENT:
					icon = OFFER_SMS_ICON.getBitmap();
					break;
				case APP_INSTALL:
					icon = OFFER_GOOGLE_PLAY_ICON.getBitmap();
					break;
				// Any other ad type gets a null icon.
				default:
					break;
			}
		
		return icon;
	}
}
