/*
 * Static logging helper over Android's Log with one tag. Verbose, info and warning output goes to
 * Logcat only while enabled is true, which starts false. Every error path goes through
 * logErrorToMixpanel, which always writes to Logcat and then queues an analytics event through
 * RequestQueueManager using ZaltatorManager's context.
 */
package com.zaltator;

import android.content.Context;
import android.util.Log;

/**
 * The API for logging messages in 'verbose' and 'error' mode. 
 * NOTE: error messages are logged to Mixpanel as well!
 *
 */
public abstract class MyLog {

	private static final String TAG = "ZALTATOR";
	private static boolean enabled = false;



	public static void logVerbose(String s) {
		if (enabled)
			Log.v(TAG, s);
	}

	public static void logError(final String msg, final Throwable throwable) {
		logErrorToMixpanel(msg, throwable, null, true);
	}
	
	public static void logErrorWithExtra(final String msg, final Throwable throwable, final String extra) {
		logErrorToMixpanel(msg, throwable, extra, true);
	}
	
	public static void logAndReport(final String msg) {
		logErrorToMixpanel(msg, null, null, true);
	}

	public static void logErrorToMixpanel(final String message, final Throwable throwable, final String extra, final boolean severe) {
		if (throwable != null) {
			String trace = Log.getStackTraceString(throwable);
			// Log.getStackTraceString can return an empty string, in which case the throwable's
			// message is printed instead.
			Log.e(TAG, String.format("%s. extra: %s. trace: %s", message, extra, "".equals(trace) ? throwable.getMessage()
					: trace));
		} else {
			Log.e(TAG, String.format("%s. extra: %s", message, extra));
		}
		
		
		// An IllegalStateException from this block, such as a missing context, is caught so that
		// such a failure does not reach the caller.
		try {
			Context context = ZaltatorManager.getInstance().getContext();
			MixpanelRequest request = AnalyticsEventFactory.createEvent(context, message, throwable, extra, severe);
			RequestQueueManager.getInstance(context).add(request);
		} catch(IllegalStateException e) {
			// nothing we can do with it. Just log it
			Log.e(TAG, "error message could not sent to Mixpanel because context is missing");
		}
		
		
	}

	public static void setEnabled(boolean enabled) {
		MyLog.enabled = enabled;
	}
	
	public static void logInfo(String s) {
		if (enabled)
			Log.i(TAG, s);
	}

	public static void logWarning(String s) {
		if (enabled)
			Log.w(TAG, s);
	}

}
