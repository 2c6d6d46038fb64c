package com.jalrorel.game.farmfrenzy.freemium;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches each queued Spawner's source on a thread of its own and hands the bytes to its
 * onDownloadComplete with status "Ok", or null and an "Error" status when it has no source or
 * the fetch fails.
 */
public class DownloadQueue {
    public static void add(final Spawner s) {
        new Thread("download " + s.getName()) {
            @Override
            public void run() {
                String src = s.getSource();
                if (src == null) {
                    s.onDownloadComplete(null, "Error: no source");
                    return;
                }
                byte[] data;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(src).openConnection();
                    try {
                        data = AudioController.readFully(c.getInputStream());
                    } finally {
                        c.disconnect();
                    }
                } catch (Exception e) {
                    s.onDownloadComplete(null, "Error: " + e.getMessage());
                    return;
                }
                s.onDownloadComplete(data, "Ok");
            }
        }.start();
    }
}
