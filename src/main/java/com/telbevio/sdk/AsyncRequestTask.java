package com.telbevio.sdk;

import android.os.AsyncTask;

/**
 * Sends one request off the main thread and reports its outcome on the main thread.
 */
public final class AsyncRequestTask extends AsyncTask<String, Void, ApiResponse> {
    private ApiRequest2 request;

    public final void setRequest(ApiRequest2 request) {
        this.request = request;
    }

    @Override
    protected final ApiResponse doInBackground(String... urls) {
        return ApiClient.getInstance().send(request, urls[0]);
    }

    @Override
    protected final void onPostExecute(ApiResponse response) {
        request.dispatch(response);
    }
}
