package com.weltaren;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * Screen measures, request URLs and the SDK's file folder.
 */
public class WeltarenUtils
{
	/** Pixels per dp; set by initScaleFactor before any view is built. */
	public static float DP_MULTPLIER = 1;
	public static float ACTION_BAR_HEIGHT = 48;
	private static float MAX_SCREEN_PIXELS_FOR_TEXT = 320;

	public static String OFFERS_URL_FORMAT;
	static String POINTS_URL_FORMAT;
	static String CLOSED_URL_FORMAT;

	private static final String ASSETS_DIR = "weltaren";

	public static void initScaleFactor(Activity activity)
	{
		DP_MULTPLIER = activity.getResources().getDisplayMetrics().density;
	}

	public static void initActionBarHeight(Activity activity)
	{
		TypedValue value = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true))
			ACTION_BAR_HEIGHT = TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
		else
			ACTION_BAR_HEIGHT = 48 * DP_MULTPLIER;
	}

	/** Text is sized from the shorter side of the screen. */
	public static void initMaxScreenPixelsForText(Activity activity)
	{
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		MAX_SCREEN_PIXELS_FOR_TEXT = Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	public static float getScreenPercentPixels(float percent)
	{
		return percent * MAX_SCREEN_PIXELS_FOR_TEXT;
	}

	public static int getOrientation(Activity activity)
	{
		return activity.getResources().getConfiguration().orientation;
	}

	public static StateListDrawable createDrawbale(Bitmap idle, Bitmap pressed)
	{
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(pressed));
		drawable.addState(new int[] {}, new BitmapDrawable(idle));
		return drawable;
	}

	/** The request formats hang off the config's base URL. */
	public static void refreshFormats()
	{
		String base = WeltarenConfig.getBaseURL();
		OFFERS_URL_FORMAT = base + "offers?filter=%s&appId=%s&clientId=%s&customParams=%s&usrStat=%s&level=%s&advertiserId=%s&popup=%s";
		POINTS_URL_FORMAT = base + "points?appId=%s&clientId=%s&userId=%s&secret=%s";
		CLOSED_URL_FORMAT = base + "closed?appId=%s&clientId=%s&time=%s";
	}

	/** Fills the format's places in order, each value URL-encoded and null as empty. */
	public static String getFinalAdRequestUrl(String format, String... values)
	{
		Object[] encoded = new Object[values.length];
		try
		{
			for (int i = 0; i < values.length; i++)
				encoded[i] = values[i] == null ? "" : URLEncoder.encode(values[i], "UTF-8");
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
		return String.format(format, encoded);
	}

	/** Tells the server how long an offer popup stayed open; the answer is not used. */
	public static void internalClosedOffer(Context context, String appId, String clientId, long msOnScreen)
	{
		WeltarenServer.doGetJSON(context, getFinalAdRequestUrl(CLOSED_URL_FORMAT, appId, clientId, String.valueOf(msOnScreen)),
				new WeltarenServer.JSONTaskFinishedListener()
				{
					@Override
					public void finishedLoadingJSON(JSONObject json)
					{
					}

					@Override
					public void error(Exception e)
					{
					}
				});
	}

	static File getDir(Context context)
	{
		File dir = new File(context.getFilesDir(), ASSETS_DIR);
		dir.mkdirs();
		return dir;
	}

	/** The file of that name in the SDK's folder, or null when there is none. */
	public static File getFile(Context context, String name)
	{
		File file = new File(getDir(context), name);
		return file.exists() ? file : null;
	}

	/** Unpacks a zip of the SDK's folder into that folder. */
	public static boolean unzip(Context context, String zipName)
	{
		File dir = getDir(context);
		try
		{
			ZipInputStream in = new ZipInputStream(new FileInputStream(new File(dir, zipName)));
			try
			{
				byte[] buffer = new byte[8192];
				for (ZipEntry entry; (entry = in.getNextEntry()) != null;)
				{
					if (entry.isDirectory())
						continue;
					OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()));
					try
					{
						for (int n; (n = in.read(buffer)) > 0;)
							out.write(buffer, 0, n);
					}
					finally
					{
						out.close();
					}
				}
			}
			finally
			{
				in.close();
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public static void deleteFie(Context context, String name)
	{
		new File(getDir(context), name).delete();
	}
}
