/*
 * Request that reports a purchase shared through a third-party app. It has four Gson-exposed
 * fields, including shared_3rd_party_app. Its URL adds the sharedPurchaseVia3rdParty segment to
 * the parent base URL, and its request type is fixed at 1.
 */
package com.zaltator;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

class SharedPurchaseVia3rdPartyRequest extends ZaltatorRequest
{
    private static final String SHARED_PURCHASE_VIA_3RD_PARTY_PATH = "sharedPurchaseVia3rdParty";
    @Expose
    @SerializedName("purchase_id")
    private String purchaseId;
    @Expose
    @SerializedName("chosen_barter_option_id")
    private String chosenBarterOptionId;
    @Expose
    @SerializedName("shared_3rd_party_app")
    private String shared3rdPartyApp;
    @Expose
    @SerializedName("contact_object")
    private ContactObject contactObject;

    public SharedPurchaseVia3rdPartyRequest(Context context, String purchaseId, String chosenBarterOptionId, String shared3rdPartyApp, ContactObject contactObject)
            throws ZaltatorAccount.AccountsNotFound, ZaltatorAccount.GoogleIdTokenGenerationFailed
    {
        // The parent constructor can throw account or Google ID token errors. In that case none of
        // these fields is assigned.
        super(context);
        this.purchaseId = purchaseId;
        this.chosenBarterOptionId = chosenBarterOptionId;
        this.shared3rdPartyApp = shared3rdPartyApp;
        this.contactObject = contactObject;
    }

    @Override
    public final String getBaseUrl()
    {
        // Appends one path segment, so a parent base URL "<base>" gives
        // "<base>/sharedPurchaseVia3rdParty".
        return String.format("%s/%s", new Object[]{ super.getBaseUrl(), "sharedPurchaseVia3rdParty" });
    }

    @Override
    public final int getRequestType()
    {
        return 1;
    }
}
