/*
 * Builds the udid request: the three device ids go together in one DeviceInfoJson under "did", and
 * the answer is parsed as UdidResponse.
 */
package com.telbevio.sdk;

import android.util.Log;

import org.json.JSONException;

/**
 * Asks the server for this device's udid, given the device's own ids.
 */
public final class UdidRequest extends ApiRequest2 {
    public UdidRequest(String deviceId, String attributionId, String advertisingId) {
        try {
            params.put("did", new DeviceInfoJson(deviceId, attributionId, advertisingId));
        } catch (JSONException ex) {
            Log.d("ZRUdidRequest", ex.toString());
        }
        requestName = "udid";
        responseClass = UdidResponse.class;
    }

    /**
     * No check is made on the ids, so the request counts as valid whatever was passed.
     */
    @Override
    public final boolean isValid() {
        return true;
    }
}
