package com.telbevio.sdk;

/**
 * The link of the password reminder page
 */
public final class ForgotLinkRequest extends ApiRequest2 {
    public ForgotLinkRequest() {
        requestName = "forgot";
        responseClass = LinkResponse.class;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
