/*
 * Copies the advertising id and its limit-tracking flag out of an opaque info object, by calling
 * its getId and isLimitAdTrackingEnabled methods reflectively, into private shared preferences,
 * and reads them back from there.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the advertising id that AdIdFetcher reads through reflection
 */
public final class AdIdHelper {
    public static String advertisingIdClientClass = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
    private static final String PREFS = "telbevioAdId";

    public static void storeAdvertisingInfo(Context context, Object info) {
        try {
            // Both values are read before anything is written, so a failure in either call stores
            // neither.
            String id = (String) new ReflectiveCall(info, "getId").invoke();
            Boolean limit = (Boolean) new ReflectiveCall(info, "isLimitAdTrackingEnabled").invoke();
            // A null flag is stored as false. The commit call writes synchronously.
            prefs(context).edit().putString("id", id).putBoolean("limit", limit != null && limit).commit();
        } catch (Exception e) {
            // the info object lacks the expected methods: nothing is stored
        }
    }

    public static String getAdvertisingId(Context context) {
        // This is null until an id has been stored.
        return prefs(context).getString("id", null);
    }

    public static boolean isLimitAdTrackingEnabled(Context context) {
        // This is false until a flag has been stored.
        return prefs(context).getBoolean("limit", false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
