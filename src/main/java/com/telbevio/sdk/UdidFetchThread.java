/*
 * Runs on its own thread to refresh the attribution and advertising ids that UdidManager keeps in
 * static fields. It writes them, with the current udid and time, to the manager's cache, and when
 * no udid is known yet it requests one from the server. UdidResultCallback handles that reply and
 * uses this thread's owner to reach the cache and storage.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.util.Log;

import com.facebook.Settings;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Thread for fetching various ids
 */
final class UdidFetchThread extends Thread {

    /**
     * Manager
     */
    UdidManager owner;

    /**
     * Context
     */
    private final Context context;
    /**
     * Listener
     */
    private final UdidListener listener;

    /**
     * Constructor
     *
     * @param owner    Manager
     * @param context  Context
     * @param listener Listener
     */
    UdidFetchThread(UdidManager owner, Context context,
                           UdidListener listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // fa
        try {
            // Each id has its own try block, so a failure is logged, leaves the previous static
            // value in place and does not stop the other fetch.
            UdidManager.attributionId = Settings.getAttributionId
                    (context.getContentResolver());
        } catch (Exception e) {
            Log.e(UdidManager.class.getSimpleName(),
                  "Unable to retrieve fa:" + e.toString());
        }
        // ga
        try {
            // getAdvertisingIdInfo is a blocking call that Google Play services does not allow on
            // the main thread; here it runs on this thread.
            UdidManager.advertisingId = AdvertisingIdClient
                    .getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            Log.e(UdidManager.class.getSimpleName(),
                  "Unable to retrieve ga:" + e.toString());
        }
        // Write to cache
        UdidRecord record = new UdidRecord(
                UdidManager.udid, UdidManager.attributionId,
                UdidManager.advertisingId, System.currentTimeMillis());
        // The record's last value is the current time; UdidResultCallback reads it back through
        // getSocialUpdateTime to keep it when it stores the server udid.
        owner.cache.setUdid(record);
        // Only fetch udid when it's absent
        if (UdidManager.udid == null) {
            RequestManager manager = RequestManager.getInstance();
            // The listener reaches only this callback, so onUdidReady is reported from here only
            // when the server supplies a udid; when one already exists, this thread never calls
            // it.
            UdidRequest request = new UdidRequest(manager.getDeviceId(),
                    UdidManager.attributionId, UdidManager.advertisingId);
            // Add callback call
            request.addListener(new UdidResultCallback(this, listener));
            // Send request
            manager.sendRequest(request);
        }
    }
}
