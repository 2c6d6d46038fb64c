/*
 * On each result it calls TelbeVio.sendPoints(0, 0), then loadUserInfo, then refresh on the stored
 * BarActivity, in that order, ignoring the argument.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.BarActivity;

public final class BarRefreshCallback implements ResultCallback {
    private BarActivity activity;

    public BarRefreshCallback(BarActivity barActivity) {
        this.activity = barActivity;
    }

    @Override
    public final void onResult(Object argument) {
        TelbeVio.sendPoints(0, 0);
    	activity.loadUserInfo();
        activity.refresh();
    }
}
