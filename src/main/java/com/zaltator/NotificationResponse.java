package com.zaltator;

import com.google.gson.annotations.SerializedName;

/**
 * The purchase-status reply: the pending notification, or none.
 */
class NotificationResponse extends BackendResponse {
	@SerializedName("notification")
	private Notification notification;

	public final Notification getNotification() {
		return notification;
	}
}
