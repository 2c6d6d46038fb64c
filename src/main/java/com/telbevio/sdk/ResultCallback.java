package com.telbevio.sdk;

/**
 * A ValueCallback whose result type is left open.
 */
@SuppressWarnings("rawtypes")
public interface ResultCallback extends ValueCallback {
}
