/*
 * Builds the URL for a Mixpanel engage request that updates one user profile. withOperation
 * attaches a JsonPayload under exactly one of the $set, $set_once or $append keys and gives it the
 * distinct id read at construction. toUrl then serializes the @Expose fields with Gson,
 * Base64-encodes the JSON and appends it to the base URL from the parent class.
 */
package com.zaltator;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;

class MixpanelProfileQuery extends MixpanelRequest {
	public final static String ENGAGE_PATH = "engage";
	
	public enum OperationType	{
		SET(0), SET_ONCE(1), APPEND(2);
		
        private int value;
        
		OperationType(int value) {
            this.value = value;
        }
	}
	
	@SerializedName("$set") @Expose
	private JsonPayload setProperties;

	@SerializedName("$set_once") @Expose
	private JsonPayload setOnceProperties;

	@SerializedName("$append") @Expose
	private JsonPayload appendProperties;

	@SerializedName("$token") @Expose
	private String token = "YOUR_MIXPANEL_TOKEN";

	@SerializedName("$distinct_id") @Expose
	private String distinctId;
	
	public MixpanelProfileQuery(Context context) {
		distinctId = AnalyticsEventFactory.getDistinctId(context);
	}
	
	public final MixpanelProfileQuery withOperation(OperationType type, JsonPayload properties) {
		properties.setDistinctId(distinctId);
		// The other two payloads are cleared because Gson omits null fields by default, so the
		// serialized object carries only the chosen operation.
		if(type == OperationType.SET) {
			setProperties = properties;
			setOnceProperties = null;
			appendProperties = null;
		} else if (type == OperationType.SET_ONCE) {
			setOnceProperties = properties;
			setProperties = null;
			appendProperties = null;
		} else if (type == OperationType.APPEND) {
			appendProperties = properties;
			setProperties = null;
			setOnceProperties = null;
		} else {
			throw new IllegalArgumentException("OperationType is invalid");
		}
		return this;
	}

	@Override
	public final String toUrl() {
		GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        String dataJson = gson.toJson(this, MixpanelProfileQuery.class);
		
		String result = null;
		try {
			// NO_WRAP keeps line breaks out of the encoded data, producing
			// base/engage/?data=<base64>; if UTF-8 is unavailable the method logs and returns
			// null.
			String encodedEndpoint = Base64.encodeToString(dataJson.getBytes("UTF-8"), Base64.NO_WRAP);
			result = String.format("%s/%s/?data=%s", super.toUrl(), ENGAGE_PATH, encodedEndpoint);
		} catch (UnsupportedEncodingException e) {
			MyLog.logWarning("MixpanelEvent: error while building url for event: " + Log.getStackTraceString(e));
		}
		return result;
	}
}
