/*
 * An image view that loads the picture at a URL through one lazily built Picasso instance shared
 * across the SDK's views. A null or empty URL cancels any pending load and clears the image.
 */
package com.telbevio.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.UrlConnectionDownloader;

/**
 * An image that loads from a url
 */
public class PendingImageView extends ImageView {
    /**
     * Built on first use and kept for the process; the synchronized factory ensures only one
     * instance is made.
     */
    private static Picasso picasso;
    private String imgUrl;

    /** The SDK's image loader; it fetches over plain URL connections. */
    static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            // Uses the application context, so the shared loader does not hold on to an activity.
            picasso = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new UrlConnectionDownloader(context.getApplicationContext())).build();
        }
        return picasso;
    }

    public PendingImageView(Context context) {
        super(context);
    }

    public PendingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String url) {
        imgUrl = url;
        if (url == null || url.length() == 0) {
            // Cancelling first stops an older, slower load from filling the view after it has been
            // cleared.
            picasso(getContext()).cancelRequest(this);
            setImageDrawable(null);
            return;
        }
        picasso(getContext()).load(url).into(this);
    }
}
