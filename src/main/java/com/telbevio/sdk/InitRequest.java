package com.telbevio.sdk;

/**
 * Sent once at start-up; its answer carries the server's settings.
 */
public final class InitRequest extends ApiRequest2 {
    public InitRequest() {
        requestName = "init";
        responseClass = ApiResponse.class;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
