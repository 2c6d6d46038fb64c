package com.zaltator;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Creates the purchase a payment flow asks for (PrimaryActivity.OverwritePurchaseTask). With
 * overwrite set, an open purchase of the same product is replaced instead of reported.
 */
class PurchaseCreateRequest extends ZaltatorRequest {
	private static final String CREATE_PURCHASE_ENDPOINT = "createPurchase";
	@Expose @SerializedName("sku") private String sku;
	@Expose @SerializedName("managed") private boolean managed;
	@Expose @SerializedName("developer_payload") private String developerPayload;
	@Expose @SerializedName("overwrite") private boolean overwrite;

	PurchaseCreateRequest(Context context, String sku, boolean managed, String developerPayload, boolean overwrite)
			throws ZaltatorAccount.AccountsNotFound, ZaltatorAccount.GoogleIdTokenGenerationFailed {
		super(context);
		this.sku = sku;
		this.managed = managed;
		this.developerPayload = developerPayload;
		this.overwrite = overwrite;
	}

	@Override
	public final String getBaseUrl() {
		return String.format("%s/%s", super.getBaseUrl(), CREATE_PURCHASE_ENDPOINT);
	}

	@Override
	public final int getRequestType() {
		return Request.Method.POST;
	}
}
