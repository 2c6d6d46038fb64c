/*
 * Periodic Runnable that fires the quartile trackers for VideoPlayer. Each run divides the current
 * position by the duration and pings the first-quartile, midpoint and third-quartile trackers once
 * each as 25%, 50% and 75% are passed. While trackingProgress is true it reposts itself to run
 * again after 50 ms.
 */
package com.telbevio.sdk;

final class ProgressTracker implements Runnable {
	private VideoPlayer videoPlayer;
	
	ProgressTracker(VideoPlayer player) {
		videoPlayer = player;
	}
	
	@Override
	public final void run() {
        float duration = videoPlayer.getDuration();
        // A non-positive duration skips every check, but the task still reschedules itself.
        if (duration > 0) {
            float progress = videoPlayer.getCurrentPosition() / duration;

            // The thresholds are strict, e.g. position 3000 of 12000 gives exactly 0.25 and waits
            // for a later tick.
            if (progress > 0.25f && !videoPlayer.firstQuartileTracked) {
                VideoPlayer.access$3800(videoPlayer, true);
                videoPlayer.pingTrackers(videoPlayer.firstQuartileTrackers);
            }
            if (progress > 0.5f && !videoPlayer.midpointTracked) {
                VideoPlayer.access$4000(videoPlayer, true);
                videoPlayer.pingTrackers(videoPlayer.midpointTrackers);
            }
            if (progress > 0.75f && !videoPlayer.thirdQuartileTracked) {
                VideoPlayer.access$4200(videoPlayer, true);
                videoPlayer.pingTrackers(videoPlayer.thirdQuartileTrackers);
            }

            if (VideoPlayer.access$4600(videoPlayer)) {
                VideoPlayer.access$4500(videoPlayer);
            }
        }

        if (videoPlayer.trackingProgress) {
            videoPlayer.handler.postDelayed(videoPlayer.progressRunnable, 50);
        }
	}
}
