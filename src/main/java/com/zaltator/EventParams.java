/*
 * Collects the device and install properties of one analytics event when it is constructed. Gson
 * writes them under their @SerializedName keys, and AnalyticsEventFactory fills sku, detail and
 * errorMessage afterwards.
 */
package com.zaltator;

import android.content.Context;
import android.os.Build;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * The properties of an analytics event, which the pages also get as the device metadata.
 */
class EventParams {
	@SerializedName("token") String token = "YOUR_MIXPANEL_TOKEN";
	@SerializedName("distinct_id") String distinctId;
	@SerializedName("package_name") String packageName;
	@SerializedName("os_version") String osVersion = Build.VERSION.RELEASE;
	@SerializedName("device_model") String deviceModel = Build.MODEL;
	@SerializedName("locale") String locale = Locale.getDefault().toString();
	/**
	 * Holds seconds, not milliseconds: for example, 12345678 ms divided by 1000 gives 12345.
	 */
	@SerializedName("time") long time = AppUtils.now() / 1000;
	@SerializedName("sku") public String sku;
	@SerializedName("detail") public String detail;
	@SerializedName("failure_reason") public String failureReason;
	@SerializedName("error_message") public String errorMessage;

	EventParams(Context context) {
		// On first use this generates and stores the distinct id, so constructing an EventParams
		// can write SharedPreferences.
		distinctId = AnalyticsEventFactory.getDistinctId(context);
		packageName = context.getPackageName();
	}
}
