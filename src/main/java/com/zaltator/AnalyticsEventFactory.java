package com.zaltator;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Builds the SDK's analytics events.
 */
final class AnalyticsEventFactory {
	private static final String KEY_DISTINCT_ID = "distinct_id";

	private AnalyticsEventFactory() {
	}

	/**
	 * An error or warning of the SDK (MyLog).
	 */
	static MixpanelRequest createEvent(Context context, String message, Throwable throwable, String extra, boolean severe) {
		EventParams params = new EventParams(context);
		params.errorMessage = throwable == null ? message : message + ": " + Log.getStackTraceString(throwable);
		params.detail = extra;
		return new AnalyticsEvent(severe ? "Tmzp_Error" : "Tmzp_Warning", params);
	}

	/**
	 * An action the user took in the payment flow, such as "overwrite".
	 */
	static AnalyticsEvent createActionEvent(PrimaryActivity activity, String action) {
		EventParams params = new EventParams(activity);
		params.sku = activity.sku;
		params.detail = action;
		return new AnalyticsEvent("Tmzp_Action", params);
	}

	/**
	 * The result of a notifications sync: the purchase id of the pending notification, or "none".
	 */
	static AnalyticsEvent create(Context context, String purchaseId) {
		EventParams params = new EventParams(context);
		params.detail = purchaseId;
		return new AnalyticsEvent("Tmzp_Notification_Sync", params);
	}

	/**
	 * The purchase the flow created; "exist" when an open one was found instead.
	 */
	static AnalyticsEvent createStatusEvent(PrimaryActivity activity, String status) {
		EventParams params = new EventParams(activity);
		params.sku = activity.sku;
		params.detail = status;
		return new AnalyticsEvent("Tmzp_Purchase_Created", params);
	}

	/**
	 * The id analytics know this install by; made once and kept in the SDK's preferences.
	 */
	static synchronized String getDistinctId(Context context) {
		SharedPreferences preferences = AppUtils.getPreferences(context);
		String id = preferences.getString(KEY_DISTINCT_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString(KEY_DISTINCT_ID, id).apply();
		}
		return id;
	}
}
