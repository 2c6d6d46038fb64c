package com.jalrorel.game.farmfrenzy.freemium;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import javax.microedition.midlet.AppCtrl;

/**
 * The game's sound bank (MonetizationHelper.initLoader): one asset per sound ("/sn/0" ...) with
 * its length in milliseconds. setValue(i) plays sound i unless the sound playing has not yet run
 * its length; pause stops it. A sound whose asset is missing is skipped.
 */
final class ResourceLoader {
    private final String[] paths;
    private final int[] lengths;
    private boolean verbose = false;
    private boolean[] present;
    private MediaPlayer player = null;
    private long busyUntil = 0L;

    ResourceLoader(String[] paths, int[] lengths) {
        this.paths = paths;
        this.lengths = lengths;
    }

    void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    /** Looks up which sounds the assets hold. */
    void load() {
        present = new boolean[paths.length];
        for (int i = 0; i < paths.length; i++) {
            try {
                AppCtrl.activity.getAssets().open(paths[i].substring(1)).close();
                present[i] = true;
            } catch (Exception e) {
                present[i] = false;
            }
            if (verbose) {
                Log.d("sound", paths[i] + (present[i] ? " loaded" : " missing"));
            }
        }
    }

    synchronized void setValue(int sound) {
        if (present == null || sound < 0 || sound >= paths.length || !present[sound]
                || System.currentTimeMillis() < busyUntil) {
            return;
        }
        pause();
        try {
            AssetFileDescriptor fd = AppCtrl.activity.getAssets().openFd(paths[sound].substring(1));
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            player.prepare();
            player.start();
            busyUntil = System.currentTimeMillis() + lengths[sound];
        } catch (Exception e) {
            if (verbose) {
                Log.d("sound", paths[sound] + ": " + e);
            }
            pause();
        }
    }

    synchronized void pause() {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
        busyUntil = 0L;
    }
}
