package com.telbevio.sdk;

/**
 * Asks the server for its settings again.
 */
public final class ConfigRequest extends ApiRequest2 {
    public ConfigRequest() {
        requestName = "config";
        responseClass = ApiResponse.class;
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
