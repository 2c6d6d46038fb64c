package com.telbevio.sdk;

/**
 * Interface for passing common callbacks
 *
 * @param <T> Type of result
 */
public interface ValueCallback<T> {
    void onResult(T result);
}
