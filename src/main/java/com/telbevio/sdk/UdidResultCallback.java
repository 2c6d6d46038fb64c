package com.telbevio.sdk;

/**
 * Callback for server response
 */
final class UdidResultCallback implements ApiCallback {

    private UdidFetchThread fetchThread;

    /**
     * Listener
     */
    private final UdidListener listener;

    /**
     * Constructor
     *
     * @param fetchThread Thread
     * @param listener    Listener
     */
    UdidResultCallback(UdidFetchThread fetchThread, UdidListener listener) {
        this.fetchThread = fetchThread;
        this.listener = listener;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        UdidResponse data = (UdidResponse) response;
        // The server udid replaces the static value and is saved to both cache and sdcard, so
        // later loads find it locally. The cached ids and fetch time that the thread stored stay.
        UdidManager.udid = data.getUdid();
        fetchThread.owner.cache.setUdid(new UdidRecord(UdidManager.udid, UdidManager.attributionId,
                UdidManager.advertisingId, fetchThread.owner.cache.getSocialUpdateTime()));
        fetchThread.owner.storage.write("udid", UdidManager.udid);
        // Call listener if it's available
        if (this.listener != null) {
            listener.onUdidReady();
        }
    }

    /**
     * On error no listener is called, so this fetch does not start the locale tick or the id
     * refresh.
     */
    @Override
    public void onError(ApiResponse response) {
        // Errors are ignored
    }
}
