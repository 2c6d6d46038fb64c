package com.telbevio.sdk;

/**
 * Hands the outcome of a call made through ZeeSdk.sendRequest to the caller's listener, which may
 * be null.
 */
final class SignInCallback implements ApiCallback {
    private ZeeSdk owner;
    private final ResponseListener callback;

    SignInCallback(ZeeSdk owner, ResponseListener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    @Override
    public final void onError(ApiResponse response) {
        if (callback != null) {
            callback.onError(response);
        }
    }
}
