/*
 * Request body for cancelling a purchase. It adds the purchase ID and reason to the common fields
 * that ZaltatorRequest fills in, and it is sent as a POST to the cancelPurchase path under the
 * backend base URL.
 */
package com.zaltator;

import android.content.Context;

import com.android.volley.Request;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class CancelPurchaseRequest extends ZaltatorRequest {

    private static final String CANCEL_PURCHASE_ENDPOINT = "cancelPurchase"; // API sub folder to call for this request
    @Expose
    @SerializedName("purchase_id")
    private String purchaseId;
    @Expose
    @SerializedName("reason")
    private String reason;

    /**
     * Can throw both account exceptions because the superclass constructor fetches a Google ID
     * token before the fields here are set.
     */
    public CancelPurchaseRequest(Context context, String purchaseId, String reason) throws ZaltatorAccount.AccountsNotFound, ZaltatorAccount.GoogleIdTokenGenerationFailed {
        super(context);

        this.purchaseId = purchaseId;
        this.reason = reason;
    }

    @Override
    public final String getBaseUrl() {
        // For a base URL B, this gives B/cancelPurchase.
        return String.format("%s/%s", super.getBaseUrl(), CANCEL_PURCHASE_ENDPOINT);
    }

    @Override
    public final int getRequestType() {
        return Request.Method.POST;
    }

}
