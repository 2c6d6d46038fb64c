/*
 * Base for backend request bodies. The constructor fills in the package name and a Google ID token
 * fetched from the account, and Gson serializes the @Expose fields here together with those of
 * each subclass. Subclasses choose the HTTP method and may append a path to the base URL.
 */
package com.zaltator;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

abstract class ZaltatorRequest {

    @Expose
    @SerializedName("api_version")
    private int apiVersion = 1;
    @Expose
    @SerializedName("package_name")
    private String packageName;
    @Expose
    @SerializedName("google_id_token")
    private String googleIdToken;
    public static final String BASE_URL = "https://android.backend.example/sdk";

    /**
     * Every subclass constructor runs this, so building any request can throw AccountsNotFound or
     * GoogleIdTokenGenerationFailed.
     */
    public ZaltatorRequest(Context context) throws ZaltatorAccount.AccountsNotFound, ZaltatorAccount.GoogleIdTokenGenerationFailed {
        packageName = context.getPackageName();

        ZaltatorAccount account = ZaltatorAccount.getOrCreate(context);
        // The token is fetched once at construction, and setGoogleIdToken can replace it
        // afterwards.
        setGoogleIdToken(account.fetchGoogleToken());
    }

    public abstract int getRequestType();

    /**
     * Subclasses extend this value, for example CancelPurchaseRequest appends its endpoint after a
     * slash.
     */
    public String getBaseUrl() {
        return AppUtils.getBackendUrl();
    }

    public String getPackageName() {
        return packageName;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setGoogleIdToken(String googleIdToken) {
        this.googleIdToken = googleIdToken;
    }

    public String getGoogleIdToken() {
        return googleIdToken;
    }

}
