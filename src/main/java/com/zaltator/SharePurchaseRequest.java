/*
 * Request for sharing a purchase. It carries three Gson-exposed fields under snake_case JSON keys.
 * Its URL is the parent base URL plus one path segment, and its request type is fixed at 1. The
 * parent constructor may throw account exceptions.
 */
package com.zaltator;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class SharePurchaseRequest extends ZaltatorRequest
{
    private static final String SHARE_PURCHASE_PATH = "sharePurchaseViaZaltator";
    @Expose
    @SerializedName("purchase_id")
    private String purchaseId;
    @Expose
    @SerializedName("chosen_barter_option_id")
    private String chosenBarterOptionId;
    @Expose
    @SerializedName("contact_object")
    private ContactObject contactObject;

    public SharePurchaseRequest(Context context, String purchaseId, String chosenBarterOptionId, ContactObject contactObject)
            throws ZaltatorAccount.AccountsNotFound, ZaltatorAccount.GoogleIdTokenGenerationFailed
    {
        // super(context) runs before the fields are set. If it throws AccountsNotFound or
        // GoogleIdTokenGenerationFailed, no request is created.
        super(context);
        this.purchaseId = purchaseId;
        this.chosenBarterOptionId = chosenBarterOptionId;
        this.contactObject = contactObject;
    }

    @Override
    public final String getBaseUrl()
    {
        // Appends one path segment, e.g. "<base>" gives "<base>/sharePurchaseViaZaltator".
        return String.format("%s/%s", new Object[]{ super.getBaseUrl(), "sharePurchaseViaZaltator" });
    }

    @Override
    public final int getRequestType()
    {
        // This is the same fixed value 1 that SharedPurchaseVia3rdPartyRequest returns.
        return 1;
    }
}
