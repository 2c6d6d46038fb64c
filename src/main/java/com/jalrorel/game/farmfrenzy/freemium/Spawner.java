package com.jalrorel.game.farmfrenzy.freemium;

/** Something DownloadQueue fetches: its source url (null: none) and the callback with the bytes. */
public interface Spawner {
    String getName();

    String getSource();

    void onDownloadComplete(byte[] data, String status);
}
