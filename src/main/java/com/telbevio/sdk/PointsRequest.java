package com.telbevio.sdk;

import android.util.Log;

import org.json.JSONException;

/**
 * Reports points the game earned over a time ("igp"), or a typed value such as a purchase
 * ("ams").
 */
public final class PointsRequest extends ApiRequest2 {
    public PointsRequest(int points, int seconds) {
        try {
            params.put("p", points);
            params.put("t", seconds);
        } catch (JSONException ex) {
            Log.d("ZRPointsRequest", ex.toString());
        }
        requestName = "igp";
    }

    public PointsRequest(String type, double value) {
        try {
            params.put("t", type);
            params.put("v", value);
        } catch (JSONException ex) {
            Log.d("ZRPointsRequest", ex.toString());
        }
        requestName = "ams";
    }

    @Override
    public final boolean isValid() {
        return true;
    }
}
