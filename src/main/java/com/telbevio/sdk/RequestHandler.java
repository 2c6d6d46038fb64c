/*
 * Runs one ad request off the UI thread. doInBackground fetches the URL with a 10-second client,
 * lets the AdConfig read the response headers and returns the body. onPostExecute, on the UI
 * thread, then hands that body to the callback or reports failure. A null body marks every failed
 * fetch, and the client is shut down on every path.
 */
package com.telbevio.sdk;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Asks the ad server: its headers go into the AdConfig, its body to the callback
 */
public final class RequestHandler extends AsyncTask<Void, Void, String> {
    private final RequestCallback callback;
    private final RequestParams params;

    public RequestHandler(RequestCallback callback, RequestParams params) {
        this.callback = callback;
        this.params = params;
    }

    @Override
    protected String doInBackground(Void... unused) {
        HttpClient client = HttpClientFactory.create(10000);
        try {
            HttpGet get = new HttpGet(params.url);
            if (params.userAgent != null) {
                get.addHeader("User-Agent", params.userAgent);
            }
            HttpResponse response = client.execute(get);
            // Any status other than 200, including other 2xx codes, counts as no ad, and header
            // parsing is skipped.
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }
            params.adConfig.parseResponse(response);
            HttpEntity entity = response.getEntity();
            // A response with no entity returns an empty string rather than null, so it is not
            // counted as a failure here.
            return entity == null ? "" : ResourceHelper.streamToString(entity.getContent());
        } catch (Exception e) {
            Log.d("MoPub", "Ad request failed: " + e);
            return null;
        } finally {
            ResourceHelper.shutdownHttpClient(client);
        }
    }

    @Override
    protected void onPostExecute(String body) {
        String adType = params.adConfig.getAdType();
        // A missing ad type, or the type "clear", counts as no ad even when a body came back.
        if (body == null || adType == null || "clear".equals(adType)) {
            callback.onAdFailed();
        } else {
            callback.onAdResponse(params.adConfig, body);
        }
    }
}
