/*
 * Lays URLs out as a sideways-scrolling row of fixed-size images loaded through PendingImageView,
 * and can scroll a chosen item to the left edge.
 */
package com.telbevio.sdk.ui;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of images that scrolls sideways
 */
public class ZeeGallery extends HorizontalScrollView {
    private final LinearLayout row;

    public ZeeGallery(Context context) {
        super(context);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setItems(List<String> urls) {
        row.removeAllViews();
        for (String url : urls) {
            PendingImageView image = new PendingImageView(getContext());
            image.setImgUrl(url);
            // Sizes are raw pixels and are not scaled by screen density.
            row.addView(image, new LinearLayout.LayoutParams(160, 120));
        }
    }

    public void select(final int position) {
        // Posting defers the scroll until child positions are known from layout; an index past the
        // last child is ignored.
        post(new Runnable() {
            public void run() {
                if (position < row.getChildCount()) {
                    scrollTo(row.getChildAt(position).getLeft(), 0);
                }
            }
        });
    }
}
