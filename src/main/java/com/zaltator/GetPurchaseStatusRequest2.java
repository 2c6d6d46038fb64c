/*
 * Builds the POST to the notificationHandled endpoint under ZaltatorRequest's base URL, and
 * carries the purchase id of the notification that was handled.
 */
package com.zaltator;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tells the backend that the notification of a purchase has been shown and handled.
 */
class GetPurchaseStatusRequest2 extends ZaltatorRequest {
	private static final String NOTIFICATION_HANDLED_ENDPOINT = "notificationHandled";
	@Expose @SerializedName("purchase_id") private String purchaseId;

	GetPurchaseStatusRequest2(Context context, String purchaseId) throws ZaltatorAccount.AccountsNotFound, ZaltatorAccount.GoogleIdTokenGenerationFailed {
		super(context);
		this.purchaseId = purchaseId;
	}

	@Override
	public final String getBaseUrl() {
		return String.format("%s/%s", super.getBaseUrl(), NOTIFICATION_HANDLED_ENDPOINT);
	}

	@Override
	public final int getRequestType() {
		return Request.Method.POST;
	}
}
