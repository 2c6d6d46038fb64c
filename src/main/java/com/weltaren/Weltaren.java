package com.weltaren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.weltaren.view.OfferWallActivity;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's façade. init loads the config, the asset pack and the texts, then reports
 * onInitialized; the wall, the count and the points need it. Calls come on the UI thread;
 * count and points calls made while init runs wait for it.
 */
public class Weltaren
{
	private static final String TAG = "Weltaren";
	public static final String VERSION = "1.0";
	public static boolean verbose = false;
	public static boolean staging = false;

	private static WeltarenEventListener eventListener;
	private static Context appContext;
	private static boolean initialized;
	private static ArrayList<Runnable> waitingForInit;

	public static String getVersionNumber()
	{
		return VERSION;
	}

	public static String getVersion()
	{
		return "Weltaren Android SDK " + VERSION;
	}

	public static WeltarenEventListener getEventListener()
	{
		return eventListener;
	}

	public static void init(Activity activity, WeltarenEventListener listener)
	{
		eventListener = listener;
		appContext = activity.getApplicationContext();
		initialized = false;
		waitingForInit = new ArrayList<Runnable>();
		WeltarenUtils.initScaleFactor(activity);
		WeltarenUtils.initActionBarHeight(activity);
		WeltarenUtils.initMaxScreenPixelsForText(activity);
		WeltarenConfig.init(appContext, new WeltarenConfig$ConfigInitListener()
		{
			@Override
			public void configurationFailed(Exception e)
			{
				initFinished(false);
			}

			@Override
			public void configurationLoadedSuccessfully()
			{
				WeltarenAssets.init(appContext, new WeltarenAssets$AssetsLoaderListener()
				{
					@Override
					public void finishedLoadingAssets(boolean success)
					{
						if (!success)
						{
							initFinished(false);
							return;
						}
						WeltarenLocalisation.init(appContext, new Runnable()
						{
							@Override
							public void run()
							{
								initFinished(true);
							}
						});
					}
				});
			}
		});
	}

	private static void initFinished(boolean success)
	{
		initialized = success;
		if (verbose)
			Log.i(TAG, "init " + (success ? "done" : "failed"));
		if (eventListener != null)
		{
			if (success)
				eventListener.onInitialized();
			else
				eventListener.onError(WeltarenError.API_ERROR_SERVER);
		}
		ArrayList<Runnable> waiting = waitingForInit;
		waitingForInit = null;
		if (waiting != null)
			for (Runnable r : waiting)
				r.run();
	}

	/** Runs the call now, or once init has finished when it is running. */
	private static void afterInit(Runnable call)
	{
		if (waitingForInit != null)
			waitingForInit.add(call);
		else
			call.run();
	}

	/** The id of this install, made once and kept in the SDK's preferences. */
	static String getClientId(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(WeltarenConfig.PREFS_FILE.get(), Context.MODE_PRIVATE);
		String id = prefs.getString(WeltarenConfig.PREFS_DEVICE_ID, null);
		if (id == null)
		{
			id = UUID.randomUUID().toString();
			prefs.edit().putString(WeltarenConfig.PREFS_DEVICE_ID, id).commit();
		}
		return id;
	}

	/** Opens the offer wall; nothing opens before a successful init. */
	public static void showOffers(Activity activity, String appId)
	{
		if (!initialized)
		{
			if (verbose)
				Log.i(TAG, "showOffers before init");
			return;
		}
		Intent intent = new Intent(activity, OfferWallActivity.class);
		intent.putExtra("APP_ID_EXTRA", appId);
		intent.putExtra("CLIENT_ID_EXTRA", getClientId(activity));
		activity.startActivity(intent);
	}

	/** Counts the offers the wall would show now; the answer comes on the UI thread. */
	public static void countOffers(final Activity activity, final String appId, final WeltarenCountListener listener)
	{
		afterInit(new Runnable()
		{
			@Override
			public void run()
			{
				if (!initialized)
				{
					listener.onError(WeltarenError.API_ERROR_SERVER);
					return;
				}
				String url = WeltarenUtils.getFinalAdRequestUrl(WeltarenUtils.OFFERS_URL_FORMAT, null, appId, getClientId(activity),
						null, null, null, null, null);
				WeltarenServer.doGetJSON(activity, url, new WeltarenServer.JSONTaskFinishedListener()
				{
					@Override
					public void finishedLoadingJSON(JSONObject json)
					{
						JSONArray offers = json.optJSONArray("offers");
						listener.onOffersCount(offers == null ? 0 : offers.length());
					}

					@Override
					public void error(Exception e)
					{
						listener.onError(WeltarenError.API_ERROR_SERVER);
					}
				});
			}
		});
	}

	/**
	 * Asks for the points earned since the last call (the server counts them as paid out). The
	 * answer comes on a worker thread, so the listener may take its time.
	 */
	public static void getPoints(final Activity activity, final String appId, final String userId, final String secret,
			final WeltarenGetPointsListener listener)
	{
		afterInit(new Runnable()
		{
			@Override
			public void run()
			{
				final String url = initialized ? WeltarenUtils.getFinalAdRequestUrl(WeltarenUtils.POINTS_URL_FORMAT, appId,
						getClientId(activity), userId, secret) : null;
				WeltarenServer.WORKER.execute(new Runnable()
				{
					@Override
					public void run()
					{
						double points;
						try
						{
							if (url == null)
								throw new IllegalStateException("not initialized");
							points = WeltarenServer.getJSON(url).getDouble("points");
						}
						catch (Exception e)
						{
							listener.onError(WeltarenError.API_ERROR_SERVER);
							return;
						}
						listener.onPointsRetrieved(points);
					}
				});
			}
		});
	}
}
