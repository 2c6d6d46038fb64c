/*
 * Builds the POST to the getPurchaseStatus endpoint under ZaltatorRequest's base URL. StatusTask
 * sends it through GsonRequest, and this class adds no body fields of its own.
 */
package com.zaltator;

import android.content.Context;

import com.android.volley.Request;

/**
 * Asks the backend for this user's pending purchase notification (NotificationResponse).
 */
class GetPurchaseStatusRequest extends ZaltatorRequest {
	private static final String PURCHASE_STATUS_ENDPOINT = "getPurchaseStatus";

	GetPurchaseStatusRequest(Context context) throws ZaltatorAccount.AccountsNotFound, ZaltatorAccount.GoogleIdTokenGenerationFailed {
		super(context);
	}

	@Override
	public final String getBaseUrl() {
		return String.format("%s/%s", super.getBaseUrl(), PURCHASE_STATUS_ENDPOINT);
	}

	@Override
	public final int getRequestType() {
		return Request.Method.POST;
	}
}
