package com.telbevio.sdk;

/**
 * Asks for the user's account details.
 */
public final class AccountRequest extends ApiRequest2 {
    public AccountRequest() {
        requestName = "account";
        responseClass = AccountInfo.class;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
