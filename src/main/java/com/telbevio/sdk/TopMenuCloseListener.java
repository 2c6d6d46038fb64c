/*
 * Click listener that passes null to the given callback on each click; without a callback, a click
 * does nothing.
 */
package com.telbevio.sdk;

import android.view.View;

import com.telbevio.sdk.ui.TopMenu;

public final class TopMenuCloseListener implements View.OnClickListener {

    private final ValueCallback callback;

    public TopMenuCloseListener(TopMenu menu, ValueCallback callback) {
        this.callback = callback;
    }

    /**
     * Notifies the callback, if any.
     */
    @Override
    public final void onClick(View v) {
        if(this.callback != null) {
            this.callback.onResult(null);
        }
    }
}
