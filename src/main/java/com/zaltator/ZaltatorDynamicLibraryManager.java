package com.zaltator;

import org.json.JSONObject;

/**
 * The dynamic library: the backend's page that runs in ZaltatorDynamicLibraryActivity, takes the
 * game's events and may push promotions and grants (ZaltatorDynamicLibraryWebApp). Tracked events
 * are kept for that page and sent to analytics at once.
 */
final class ZaltatorDynamicLibraryManager {
	private static final ZaltatorDynamicLibraryManager instance = new ZaltatorDynamicLibraryManager();
	private final DynamicLibrary dynamicLibrary = new DynamicLibrary();

	static ZaltatorDynamicLibraryManager getInstance() {
		return instance;
	}

	final DynamicLibrary getDynamicLibrary() {
		return dynamicLibrary;
	}

	static final class DynamicLibrary {
		/**
		 * The page runs in its own activity, so the game's resume and pause change nothing for it.
		 */
		final void onResume() {
		}

		final void onPause() {
		}

		/**
		 * Keeps the event for the page and sends it to analytics, with its parameters as detail.
		 */
		final void track(String name, JSONObject parameters) {
			ZaltatorEventManager.getInstance().addEvent(new ZaltatorEvent(name, parameters));
			ZaltatorManager manager = ZaltatorManager.getInstance();
			EventParams params = new EventParams(manager.getContext());
			params.detail = parameters == null ? null : parameters.toString();
			RequestQueueManager.getInstance(manager.getContext()).logEvent(new AnalyticsEvent(name, params));
		}
	}
}
