package com.telbevio.sdk;

/**
 * Answer to AccountRequest: the account (login) and its avatar. ZeeSdk keeps it as JSON.
 */
public final class AccountInfo extends ApiResponse {
    String account;
    String avatarUrl;

    public final String getAccount() {
        return account;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }
}
