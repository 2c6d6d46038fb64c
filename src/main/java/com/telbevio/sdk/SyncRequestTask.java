package com.telbevio.sdk;

/**
 * Sends one request on the calling (pool) thread and reports its outcome on that thread.
 */
public final class SyncRequestTask implements Runnable {
    private final ApiRequest2 request;

    public SyncRequestTask(ApiRequest2 request) {
        this.request = request;
    }

    @Override
    public final void run() {
        if (request.doSend()) {
            request.dispatch(ApiClient.getInstance().send(request, RequestManager.getBaseUrl()));
        }
    }
}
