/*
 * Runnable that downloads and decodes a gallery background image, then posts a
 * GalleryBackgroundTask that applies it on the UI thread. run opens the URL and decodes the stream
 * as a bitmap. It posts the task only when a bitmap was decoded and the fragment still has an
 * activity.
 */
package com.telbevio.sdk.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.telbevio.sdk.GalleryBackgroundTask;
import com.telbevio.sdk.ui.ZeeGallery;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a gallery's background image off the main thread, then sets it on the main thread
 */
public class ZeeGalleryFragment$BackgroundLoader implements Runnable {
    private final ZeeGalleryFragment fragment;
    private final ZeeGallery gallery;
    private final String url;

    public ZeeGalleryFragment$BackgroundLoader(ZeeGalleryFragment fragment, ZeeGallery gallery, String url) {
        this.fragment = fragment;
        this.gallery = gallery;
        this.url = url;
    }

    /**
     * Static so the posted task can reach the gallery's resources through this loader.
     */
    public static Resources getResources(ZeeGalleryFragment$BackgroundLoader loader) {
        return loader.gallery.getResources();
    }

    @Override
    public void run() {
        try {
            // The network read blocks, which is why showItems runs this loader on its own thread.
            InputStream in = new URL(url).openStream();
            // decodeStream returns null for data that is not an image, and then nothing is posted.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // getActivity is null once the fragment has been detached, and the background is then
            // dropped.
            Activity activity = fragment.getActivity();
            if (bitmap != null && activity != null) {
                activity.runOnUiThread(new GalleryBackgroundTask(this, gallery, bitmap));
            }
        } catch (Exception e) {
            // Any failure, such as a bad URL or a read error, is only logged, and the gallery
            // keeps its current background.
            Log.d("ZRGallery", "background not loaded: " + e);
        }
    }
}
