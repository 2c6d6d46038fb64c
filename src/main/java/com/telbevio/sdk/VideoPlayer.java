/*
 * A VideoView that plays a parsed VAST answer's media file and fires its tracking URLs. The
 * constructor copies the parser's tracker lists, wires the completion, error and prepared
 * listeners, and sets the video path. Once the player is prepared, the impression and start
 * trackers are pinged and progressRunnable is posted on handler. The boolean flags record which
 * quartile events and completion have been reported and whether the video may be closed; the
 * static access methods set and read them.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * Plays the media file of a parsed VAST answer and pings its trackers as it goes
 */
public final class VideoPlayer extends VideoView {
    /** The video may be closed after this many ms. */
    static final int CLOSE_DELAY = 5000;

    final List<String> impressions;
    final List<String> startTrackers;
    final List<String> firstQuartileTrackers;
    final List<String> midpointTrackers;
    final List<String> thirdQuartileTrackers;
    final List<String> completeTrackers;
    boolean firstQuartileTracked;
    boolean midpointTracked;
    boolean thirdQuartileTracked;
    boolean videoCompleted;
    boolean closeable;
    boolean trackingProgress;
    final PlaybackCallback listener;
    final Handler handler = new Handler();
    final Runnable progressRunnable;

    public VideoPlayer(Context context, VastParser parser, PlaybackCallback listener) {
        super(context);
        this.listener = listener;
        // These are copies, so later changes to the parser's lists do not reach this player.
        impressions = new ArrayList<String>(parser.impressions);
        startTrackers = new ArrayList<String>(parser.startTrackers);
        firstQuartileTrackers = new ArrayList<String>(parser.firstQuartileTrackers);
        midpointTrackers = new ArrayList<String>(parser.midpointTrackers);
        thirdQuartileTrackers = new ArrayList<String>(parser.thirdQuartileTrackers);
        completeTrackers = new ArrayList<String>(parser.completeTrackers);
        progressRunnable = new ProgressTracker(this);
        setOnCompletionListener(new CompletionListener(this));
        setOnErrorListener(new PlaybackErrorListener(this, listener));
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                pingTrackers(impressions);
                pingTrackers(startTrackers);
                startProgressTracking();
            }
        });
        setVideoPath(parser.mediaFileUrl);
    }

    /**
     * trackingProgress ensures this method posts progressRunnable only once: calling it twice
     * posts once, and stopProgressTracking removes the post and clears the flag.
     */
    void startProgressTracking() {
        if (!trackingProgress) {
            trackingProgress = true;
            handler.post(progressRunnable);
        }
    }

    void stopProgressTracking() {
        if (trackingProgress) {
            trackingProgress = false;
            handler.removeCallbacks(progressRunnable);
        }
    }

    public boolean isCloseable() {
        return closeable;
    }

    /** Sends a GET to each tracker URL, off the main thread. */
    void pingTrackers(final List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // The thread works on its own copy, so the caller may change the list meanwhile. Each URL
        // has its own try, so one failing tracker does not stop the rest, and the client's
        // connections are shut down after every URL has been tried.
        final List<String> copy = new ArrayList<String>(urls);
        new Thread() {
            public void run() {
                HttpClient client = HttpClientFactory.create(10000);
                for (String url : copy) {
                    try {
                        client.execute(new HttpGet(url)).getEntity().consumeContent();
                    } catch (Exception e) {
                        Log.d("MoPub", "Tracker failed: " + url);
                    }
                }
                client.getConnectionManager().shutdown();
            }
        }.start();
    }

    static void access$3800(VideoPlayer player, boolean tracked) {
        player.firstQuartileTracked = tracked;
    }

    static void access$4000(VideoPlayer player, boolean tracked) {
        player.midpointTracked = tracked;
    }

    static void access$4200(VideoPlayer player, boolean tracked) {
        player.thirdQuartileTracked = tracked;
    }

    static void access$4400(VideoPlayer player, boolean completed) {
        player.videoCompleted = completed;
    }

    /** Lets the video be closed. */
    static void access$4500(VideoPlayer player) {
        player.closeable = true;
    }

    /** Whether the video has played long enough to be closed. */
    static boolean access$4600(VideoPlayer player) {
        // True only while the player is not yet closeable and has reached CLOSE_DELAY: at 4999 ms
        // it is false, at 5000 ms it is true, and once access$4500 sets closeable it is false
        // again.
        return !player.closeable && player.getCurrentPosition() >= CLOSE_DELAY;
    }
}
