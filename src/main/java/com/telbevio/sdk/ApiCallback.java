package com.telbevio.sdk;

/**
 * Receives the outcome of a request: onSuccess with the parsed response, onError with a response
 * that carries the error code and the server's message.
 */
public interface ApiCallback {
    void onSuccess(ApiResponse response);

    void onError(ApiResponse response);
}
