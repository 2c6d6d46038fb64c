package com.telbevio.sdk;

import android.view.View;

import com.telbevio.sdk.activity.SingleGameActivity;

/**
 * Click listener for views whose tag holds a link
 */
public final class SingleGameTagClickListener implements View.OnClickListener {

    /**
     * Constructor
     *
     * @param activity Activity (unused)
     */
    public SingleGameTagClickListener(SingleGameActivity activity) {
    }

    /**
     * Called when user clicks on a tagged view
     *
     * @param v View
     */
    @Override
    public final void onClick(View v) {
        // The view's tag must hold the link as a String; any other tag type throws
        // ClassCastException.
        String url = (String) v.getTag();
        ResourceHelper.openLink(v.getContext(), url);
    }
}
