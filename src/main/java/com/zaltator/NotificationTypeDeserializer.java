/*
 * Gson deserializer that maps a JSON string to the NotificationType constant whose value field
 * equals it, and yields null when no constant matches.
 */
package com.zaltator;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

final class NotificationTypeDeserializer implements JsonDeserializer<Notification.NotificationType> {

	/**
	 * Same linear lookup as deserialize, kept as a standalone static helper.
	 */
	private static Notification.NotificationType findNotificationType(JsonElement json) {
		Notification.NotificationType[] values = Notification.NotificationType.values();
		for (Notification.NotificationType value : values) {
			if (value.value.equals(json.getAsString())) {
				return value;
			}
		}

		return null;
	}

	@Override
	public final Notification.NotificationType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		Notification.NotificationType[] values = Notification.NotificationType.values();
		for (Notification.NotificationType value : values) {
			// This is an exact, case-sensitive match against each constant's value string, in
			// declaration order.
			if (value.value.equals(json.getAsString())) {
				return value;
			}
		}

		// An unmatched string such as "foo" gives a null field rather than a parse failure.
		return null;
	}

}
