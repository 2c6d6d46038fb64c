/*
 * MediaPlayer error hook for VideoPlayer: it stops progress tracking and reports
 * onVideoError(false) to the optional callback. Returning false tells MediaPlayer the error was
 * not handled, so the player's OnCompletionListener is called next.
 */
package com.telbevio.sdk;

import android.media.MediaPlayer;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    private VideoPlayer videoPlayer;
    private final PlaybackCallback callback;
    
    PlaybackErrorListener(final VideoPlayer player, final PlaybackCallback playbackCallback) {
        videoPlayer = player;
        callback = playbackCallback;
    }
    
    @Override
    public final boolean onError(final MediaPlayer player, final int what, final int extra) {
        videoPlayer.stopProgressTracking();
        if (callback != null) {
            callback.onVideoError(false);
        }
        return false;
    }
}
