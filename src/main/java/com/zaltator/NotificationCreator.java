/*
 * Rebuilds Notification objects through Notification's Parcel constructor, and makes arrays of the
 * requested size when Android unparcels them.
 */
package com.zaltator;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of Notification.
 */
final class NotificationCreator implements Parcelable.Creator<Notification> {
	@Override
	public final Notification createFromParcel(Parcel parcel) {
		return new Notification(parcel);
	}

	@Override
	public final Notification[] newArray(int size) {
		return new Notification[size];
	}
}
