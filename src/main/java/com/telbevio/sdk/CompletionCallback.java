/*
 * Ends the filter sync chain. A TRUE result hands the caller the FilterDao reached through the
 * previous callback's database, and anything else hands it null.
 */
package com.telbevio.sdk;

final class CompletionCallback implements ValueCallback {
    private BrandsSyncCallback previous;
    private final ValueCallback callback;

    CompletionCallback(BrandsSyncCallback prev, ValueCallback callback) {
        this.previous = prev;
        this.callback = callback;
    }

    @Override public void onResult(Object result) {
        if ((Boolean) result == Boolean.TRUE) {
            callback.onResult(previous.database.filterDao);
        } else {
            callback.onResult(null);
        }
    }
}
