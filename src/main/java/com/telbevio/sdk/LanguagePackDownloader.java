/*
 * Worker thread that downloads a language pack from a url into a file path and reports the outcome
 * to the LanguageDownloadThread handler: message 4 on success, and -1 on a MalformedURLException
 * or an IOException.
 */
package com.telbevio.sdk;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

final class LanguagePackDownloader extends Thread {
    private final String url;
    private final String path;
    private LanguageDownloadThread thread;

    LanguagePackDownloader(LanguageDownloadThread thread, String url, String path) {
        this.thread = thread;
        this.url = url;
        this.path = path;
    }

    public final void run() {
        try {
            if (false) {
                throw (InterruptedException) null;
            }
            Downloader d = new Downloader(this.url, this.path);
            ProgressReporter progress = new ProgressReporter(this.thread.dialog);
            URL url = new URL(d.url);
            URLConnection connection = url.openConnection(d.proxy);
            InputStream is = connection.getInputStream();
            try {
                FileOutputStream out = new FileOutputStream(d.path);
                try {
                    d.progress = progress;
                    // URLConnection.getContentLength returns -1 when the server sends no length,
                    // and that value is passed to setMax unchanged.
                    d.progress.setMax(connection.getContentLength());
                    d.copyStream(is, out);
                } finally {
                    out.close();
                }
            } finally {
                is.close();
            }
            // Message 4 is sent only after both streams are closed, so the file on disk is
            // complete when the handler saves the version.
            this.thread.handler.sendEmptyMessage(4);
        } catch (MalformedURLException e) {
            this.thread.handler.sendEmptyMessage(-1);
        } catch (IOException e) {
            this.thread.handler.sendEmptyMessage(-1);
        } catch (InterruptedException e) {
            this.thread.handler.sendEmptyMessage(-1);
        }
    }
}
