/*
 * Builds small JSON objects, each for one part of the request meta: the device time, the device
 * ids, the location or the carrier. toRequestMetaData copies an object's keys into a
 * RequestMetaData. Each constructor logs a JSONException and keeps whatever keys were put before
 * it.
 */
package com.telbevio.sdk;

import android.location.Location;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Iterator;

/**
 * Parts of the request meta: the device time, the device's ids, its location or its carrier.
 */
public class DeviceInfoJson extends JSONObject {

    /**
     * The device time: seconds since the epoch and the time zone (tzh, tzm).
     */
    public DeviceInfoJson() {
        try {
            Calendar now = Calendar.getInstance();
            // Milliseconds are cut down to whole seconds, e.g. 12999 ms gives 12.
            put("t", now.getTimeInMillis() / 1000);
            RequestMetaData zone = new RequestMetaData(now);
            // opt returns null for an absent key, and put with a null value removes the key, so
            // tzh or tzm is left out if RequestMetaData lacks it; a null id in the next
            // constructor is likewise left out.
            put("tzh", zone.opt("tzh"));
            put("tzm", zone.opt("tzm"));
        } catch (JSONException ex) {
            Log.d("ZRDeviceInfoJson", ex.toString());
        }
    }

    public DeviceInfoJson(String deviceId, String attributionId, String advertisingId) {
        try {
            put("d", deviceId);
            put("fa", attributionId);
            put("ga", advertisingId);
        } catch (JSONException ex) {
            Log.d("ZRDeviceInfoJson", ex.toString());
        }
    }

    public DeviceInfoJson(Location location) {
        // A null location gives an empty object.
        if (location != null) {
            try {
                put("la", location.getLatitude());
                put("lo", location.getLongitude());
                // Accuracy is a float widened to double for put; a NaN or infinite value throws,
                // leaving only the keys put before it.
                put("ac", (double) location.getAccuracy());
            } catch (JSONException ex) {
                Log.d("ZRDeviceInfoJson", ex.toString());
            }
        }
    }

    public DeviceInfoJson(TelephonyManager telephonyManager) {
        if (telephonyManager != null) {
            try {
                put("n", telephonyManager.getNetworkOperatorName());
                put("c", telephonyManager.getNetworkCountryIso());
            } catch (JSONException ex) {
                Log.d("ZRDeviceInfoJson", ex.toString());
            }
        }
    }

    public final RequestMetaData toRequestMetaData() {
        RequestMetaData result = new RequestMetaData();
        try {
            for (Iterator<String> keys = keys(); keys.hasNext(); ) {
                String key = keys.next();
                result.put(key, get(key));
            }
        } catch (JSONException ex) {
            Log.d("ZRDeviceInfoJson", ex.toString());
        }
        return result;
    }
}
