/*
 * MediaPlayer completion hook for VideoPlayer. It stops progress tracking, calls access$4500,
 * tells any listener onVideoComplete(false), pings the complete trackers and finally calls
 * access$4400 with true.
 */
package com.telbevio.sdk;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
	private VideoPlayer videoPlayer;
	
    CompletionListener(final VideoPlayer player) { 
        videoPlayer = player;
    }

	@Override
	public final void onCompletion(final MediaPlayer player) {
		videoPlayer.stopProgressTracking();
        VideoPlayer.access$4500(videoPlayer);
        if (videoPlayer.listener != null) {
            videoPlayer.listener.onVideoComplete(false);
        }
        videoPlayer.pingTrackers(videoPlayer.completeTrackers);
        VideoPlayer.access$4400(videoPlayer, true);
	}
}
