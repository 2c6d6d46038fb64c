/*
 * Callbacks a DownloadTask reports to, each given the task and an int value or error code.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public interface DownloadListener {
  public void onProgress(DownloadTask downloadTask, int value);
  public void onComplete(DownloadTask downloadTask, int value);
  public void onError(DownloadTask downloadTask, int code);
}
