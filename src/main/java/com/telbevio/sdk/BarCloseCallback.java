/*
 * Adapts ResultCallback to BarActivity: whatever the argument, each result just makes the stored
 * activity close its bar.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.BarActivity;

public final class BarCloseCallback implements ResultCallback {
    private BarActivity activity;

    public BarCloseCallback(BarActivity barActivity) {
        this.activity = barActivity;
    }
    
    @Override
    public final void onResult(Object argument) {
        activity.closeBar();
    }
}
