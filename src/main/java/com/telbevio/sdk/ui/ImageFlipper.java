/*
 * Cycles through a list of image URLs. loadNext starts a fetch into a fresh round view. Each
 * MSG_IMAGE message reaching the handler (exposed through getHandler) flips that view in when obj
 * holds it, then starts the next fetch, so loading and showing alternate in a loop. The index
 * wraps, so the list repeats until stop clears it.
 */
package com.telbevio.sdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;

import com.telbevio.sdk.FlipAnimation;
import com.telbevio.sdk.FlipperImageCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Flips through a flyer card's images: each one is loaded, then turned in with a flip
 */
public class ImageFlipper extends FrameLayout {
    /** Message: the image in obj is loaded (or none could be), show it and load the next. */
    static final int MSG_IMAGE = 2;

    private final List<String> urls = new ArrayList<String>();
    /**
     * Index of the URL to load next; it stays below urls.size() while the list is non-empty, and
     * setImages resets it to 0.
     */
    private int next;
    /**
     * The image now on screen. flipTo removes it before adding the next, so flipping keeps a
     * single image child.
     */
    private RoundImageView shown;
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_IMAGE) {
                // A null obj means there is no image to show; the loop still moves on to the next
                // URL.
                if (msg.obj != null) {
                    flipTo((RoundImageView) msg.obj);
                }
                loadNext();
            }
        }
    };

    public ImageFlipper(Context context) {
        super(context);
    }

    public static Handler getHandler(ImageFlipper flipper) {
        return flipper.handler;
    }

    public void setImages(List<String> images) {
        urls.clear();
        urls.addAll(images);
        next = 0;
        loadNext();
    }

    public void stop() {
        // Dropping queued messages and emptying the list ends the loop, because loadNext returns
        // early on an empty list.
        handler.removeMessages(MSG_IMAGE);
        urls.clear();
    }

    private void loadNext() {
        if (urls.isEmpty()) {
            return;
        }
        String url = urls.get(next);
        // Wraps around: with three URLs the order is 0, 1, 2, 0, 1, and so on.
        next = (next + 1) % urls.size();
        RoundImageView image = new RoundImageView(getContext());
        PendingImageView.picasso(getContext()).load(url).into(image, new FlipperImageCallback(this, image));
    }

    private void flipTo(RoundImageView image) {
        if (shown != null) {
            removeView(shown);
        }
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Rotates from 90 to 0 degrees about the view's centre, so the new image turns in from
        // edge-on.
        FlipAnimation flip = new FlipAnimation(90f, 0f, getWidth() / 2f, getHeight() / 2f, 310f, false);
        flip.setDuration(400);
        image.startAnimation(flip);
        shown = image;
    }
}
