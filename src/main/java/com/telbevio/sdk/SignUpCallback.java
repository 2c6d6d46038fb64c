package com.telbevio.sdk;

/**
 * After a sign-up: keeps the new account's token; after an avatar upload: reloads the account, so
 * the cached avatar follows.
 */
final class SignUpCallback implements ApiCallback {
    private ZeeSdk owner;

    SignUpCallback(ZeeSdk owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        AvatarResponse answer = (AvatarResponse) response;
        if (answer.getToken() != null) {
            owner.setToken(answer.getToken());
        } else {
            owner.fetchAccount(null);
        }
    }

    @Override
    public final void onError(ApiResponse response) {
    }
}
