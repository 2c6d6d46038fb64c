/*
 * Keeps one Volley RequestQueue per application context, built lazily under the class lock and
 * rebuilt when getInstance sees a different application context. Every add path ends in queue.add;
 * add(MixpanelRequest) first wraps the event in a BooleanRequest.
 */
package com.zaltator;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The SDK's one Volley queue: backend requests and analytics events.
 */
final class RequestQueueManager {
	private static RequestQueueManager instance = null;

	private final Context context;
	private final RequestQueue queue;

	private RequestQueueManager(Context context) {
		this.context = context;
		this.queue = Volley.newRequestQueue(context);
	}

	static synchronized RequestQueueManager getInstance(Context context) {
		// The instance keeps the application context, not a passed-in Activity; a different
		// application context replaces the instance and its queue.
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new RequestQueueManager(appContext);
		}
		return instance;
	}

	final void add(Request<?> request) {
		queue.add(request);
	}

	final void addToRequestQueue(Request<?> request) {
		add(request);
	}

	/**
	 * Sends an analytics event; its URL carries the whole event.
	 */
	final void add(MixpanelRequest request) {
		// A null request, or one with no URL, is dropped without notice, since the URL is the
		// whole event.
		if (request != null && request.getUrl() != null) {
			add(new BooleanRequest(request));
		}
	}

	final void enqueue(AnalyticsEvent event) {
		add(event);
	}

	final void logEvent(AnalyticsEvent event) {
		add(event);
	}
}
