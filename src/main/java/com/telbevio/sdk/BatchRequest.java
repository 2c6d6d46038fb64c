/*
 * Bundles several requests into one "batch" request whose params list each request's id, name and
 * params under "r".
 */
package com.telbevio.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several requests in one round trip; BatchResponse holds each answer under its request's id.
 */
public final class BatchRequest extends ApiRequest2 {
    public BatchRequest(ApiRequest2... requests) {
        try {
            for (ApiRequest2 request : requests) {
                JSONObject part = new JSONObject();
                part.put("i", request.getRequestId());
                part.put("n", request.getRequestName());
                part.put("p", request.params);
                // append builds an array under r, one part per request; with no requests r never
                // exists, so isValid returns false.
                params.append("r", part);
            }
        } catch (JSONException ex) {
            Log.d("ZRBatchRequest", ex.toString());
        }
        requestName = "batch";
        responseClass = BatchResponse.class;
    }

    @Override
    public final boolean isValid() {
        return params.has("r");
    }
}
