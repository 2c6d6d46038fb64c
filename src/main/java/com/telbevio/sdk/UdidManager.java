package com.telbevio.sdk;

import android.content.Context;

/**
 * Manager for android udid and secondary ids
 */
public final class UdidManager {

    /**
     * UDID
     */
    static String udid;

    /**
     * Instance
     */
    private static UdidManager instance;

    /**
     * Facebook attribution id
     */
    public static String attributionId;

    /**
     * Google advertising id
     */
    public static String advertisingId;

    /**
     * Caching store for fetched ids and time when they were fetched
     */
    UdidApi cache;

    /**
     * Storage to store ids on sdcard
     */
    SdCardStorage storage;

    /**
     * Private constructor
     */
    private UdidManager() {
    }

    /**
     * Returns the singleton instance
     *
     * @return the instance
     */
    public static synchronized UdidManager getInstance() {
        // Created lazily under the class lock, so all callers share one instance.
        if (instance == null) {
            instance = new UdidManager();
        }
        return instance;
    }

    /**
     * Returns the cached udid
     *
     * @return udid
     */
    public static Integer getUdidAsInteger() {
        // The udid must be a decimal integer, or Integer.valueOf throws NumberFormatException.
        return udid != null ? Integer.valueOf(udid) : null;
    }

    /**
     * Loads cached ids and fetches the missing ones
     *
     * @param context  Context
     * @param listener callback to be called when udid has been loaded
     */
    public final void load(Context context, UdidListener listener) {
        // Obtain cache
        cache = ZeeApplication.getInstance().openUdidStore(RequestManager.getBaseUrl());
        // Obtain storage
        storage = new SdCardStorage(RequestManager.getBaseUrl());
        // Fill in ids
        UdidRecord record = cache.getUdid();
        // The cache comes first; only the udid falls back to the sdcard copy.
        udid = record.udid;
        attributionId = record.fbAttr;
        advertisingId = record.gaAttr;
        // Check if udid is empty
        if (udid == null) {
            udid = storage.read("udid");
        }
        // Udid found
        if (udid != null) {
            // A udid found locally is reported at once, before any fetch.
            if (record.udid == null && record.fbAttr == null && record.gaAttr == null) {
                cache.setUdidEnvType(udid);
            }
            if (listener != null) {
                listener.onUdidReady();
            }
        }
        // Check if we need to refetch one or more ids
        if (attributionId == null || advertisingId == null || udid == null) {
            // A fetch also runs when only the attribution or advertising id is missing. The
            // listener then gets no second call, since the thread requests a udid only when it is
            // absent.
            fetchIds(context, listener);
        }
    }

    /**
     * Fetches advertising id and attribution id, and the udid when it is absent
     *
     * @param context  Context
     * @param listener callback to be called when udid has been loaded
     */
    public final void fetchIds(Context context, UdidListener listener) {
        // Each call starts a new thread, and concurrent calls are not merged.
        new UdidFetchThread(this, context, listener).start();
    }
}
