package com.telbevio.sdk;

import com.google.gson.Gson;

/**
 * Keeps each account answer as JSON in the profile; ZeeSdk.fetchAccount returns it next time.
 */
final class AccountCallback implements ApiCallback {
    private ZeeSdk owner;

    AccountCallback(ZeeSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        owner.profile.setUserObject(new Gson().toJson((AccountInfo) response));
    }

    @Override
    public final void onError(ApiResponse response) {
    }
}
