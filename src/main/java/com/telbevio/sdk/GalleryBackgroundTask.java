/*
 * Runnable that wraps a decoded Bitmap in a BitmapDrawable built with the loader's resources and
 * sets it as the ZeeGallery background; because it changes a view, it must run on the thread that
 * owns that view.
 */
package com.telbevio.sdk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.telbevio.sdk.fragment.ZeeGalleryFragment$BackgroundLoader;
import com.telbevio.sdk.ui.ZeeGallery;

public final class GalleryBackgroundTask implements Runnable {
    private ZeeGalleryFragment$BackgroundLoader fragment;
    private final ZeeGallery gallery;
    private final Bitmap bitmap;

    public GalleryBackgroundTask(ZeeGalleryFragment$BackgroundLoader fragment, ZeeGallery gallery, Bitmap bitmap) {
        this.fragment = fragment;
        this.gallery = gallery;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        BitmapDrawable drawable = new BitmapDrawable(ZeeGalleryFragment$BackgroundLoader.getResources(this.fragment), this.bitmap);
        this.gallery.setBackgroundDrawable(drawable);
    }
}
