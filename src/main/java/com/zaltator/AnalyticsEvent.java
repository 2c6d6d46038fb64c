/*
 * Builds the GET URL of one analytics event by putting its name and EventParams into a JSON object
 * and Base64-encoding that object as the data parameter.
 */
package com.zaltator;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * A named analytics event with its properties: base/track/?data=<base64 JSON>.
 */
class AnalyticsEvent extends MixpanelRequest {
	public static final String TRACK_PATH = "track";

	private final String name;
	private final EventParams params;

	AnalyticsEvent(String name, EventParams params) {
		this.name = name;
		this.params = params;
	}

	@Override
	public String toUrl() {
		Gson gson = new Gson();
		JsonObject event = new JsonObject();
		event.addProperty("event", name);
		event.add("properties", gson.toJsonTree(params));
		// URL_SAFE uses - and _ instead of + and /, and NO_WRAP leaves out line breaks, so the
		// encoded text fits in the query string.
		String data = Base64.encodeToString(gson.toJson(event).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
		return String.format("%s/%s/?data=%s", super.toUrl(), TRACK_PATH, data);
	}
}
