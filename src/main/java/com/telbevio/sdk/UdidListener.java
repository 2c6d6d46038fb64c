package com.telbevio.sdk;

/**
 * Listener for events related to UDID
 */
public interface UdidListener {

    /**
     * Called when udid was read from somewhere (cache, storage or network)
     */
    void onUdidReady();
}
