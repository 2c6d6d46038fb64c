package com.telbevio.sdk;

/**
 * The callback type of the SDK's public calls; the same methods as ApiCallback.
 */
public interface ResponseListener extends ApiCallback {
}
