package com.zaltator;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

/**
 * Shared helpers of the SDK: its preferences file, clock, folders and network state.
 */
final class AppUtils {
	private static final String PREFERENCES = "zaltator";
	/** Id of the SDK's status-bar notification (GcmBroadcastReceiver). */
	static final int NOTIFICATION_ID = 16124;

	private AppUtils() {
	}

	/**
	 * The backend's base URL: the system property "zaltator.backend" when set (the stand-in on
	 * this machine), otherwise ZaltatorRequest.BASE_URL.
	 */
	static String getBackendUrl() {
		return System.getProperty("zaltator.backend", ZaltatorRequest.BASE_URL);
	}

	static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	static SharedPreferences getSharedPreferences(Context context) {
		return getPreferences(context);
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static long getCurrentTimeMillis() {
		return now();
	}

	static File getBaseFolder(Context context) {
		File folder = new File(context.getFilesDir(), "zaltator");
		folder.mkdirs();
		return folder;
	}

	static File getIconDir(Context context) {
		File folder = new File(getBaseFolder(context), "icons");
		folder.mkdirs();
		return folder;
	}

	static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Removes the SDK's status-bar notification, once the backend has nothing pending.
	 */
	static void clearPendingNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(NOTIFICATION_ID);
		}
	}
}
