package com.telbevio.sdk;

/**
 * Told when a VAST video ends or fails
 */
public interface PlaybackCallback {
    void onVideoComplete(boolean closed);

    void onVideoError(boolean closed);
}
