/*
 * Builds the Apache HTTP client that the ad requests use, with one timeout applied both to opening
 * the connection and to waiting for data.
 */
package com.telbevio.sdk;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP clients of the ad layer
 */
public final class HttpClientFactory {
    /**
     * In the Apache params a value of 0 means no timeout. RequestHandler passes 10000, so each of
     * the two waits is capped at ten seconds.
     */
    public static HttpClient create(int timeoutMs) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        return new DefaultHttpClient(params);
    }
}
