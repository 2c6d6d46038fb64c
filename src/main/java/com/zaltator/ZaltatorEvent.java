package com.zaltator;

import org.json.JSONObject;

/**
 * An event the game tracked, waiting for the dynamic library's page.
 */
final class ZaltatorEvent {
	private final String name;
	private final JSONObject parameters;

	ZaltatorEvent(String name, JSONObject parameters) {
		this.name = name;
		this.parameters = parameters;
	}

	final String getName() {
		return name;
	}

	final JSONObject getParameters() {
		return parameters;
	}
}
