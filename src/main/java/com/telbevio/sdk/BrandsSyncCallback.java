/*
 * Middle link of the filter sync. On a TRUE result from BrandsSyncListener it sends a categories
 * request; that request's listener writes into the shared FilterDao and finishes through
 * CompletionCallback. Any other result gives the caller null.
 */
package com.telbevio.sdk;

/**
 * Callback executed after synchronizing brands, offers and locations.
 *
 */
final class BrandsSyncCallback implements ValueCallback {
    final ZeeDatabase database;
    private final ValueCallback callback;

    BrandsSyncCallback(ZeeDatabase database, ValueCallback callback) {
        this.database = database;
        this.callback = callback;
    }

    @Override public void onResult(Object result) {
        // Autoboxed true is Boolean.TRUE, so this identity check matches, while false or null go
        // to the error branch.
        if ((Boolean) result == Boolean.TRUE) { //chain with the categories sync
            FilterDao dao = database.filterDao;
            CompletionCallback cm1 = new CompletionCallback(this, callback);
            CategoriesRequest request = new CategoriesRequest();
            request.addListener(new CategoriesSyncListener(dao, cm1));
            ApiClient.getInstance().execute(request);
        } else {
            //complete with error
            callback.onResult(null);
        }
    }
}
