/*
 * On each result it calls TelbeVio.sendPoints(0, 0), then reloads the bar activity's user info,
 * then calls the static BarActivity.showPoints. The argument is ignored.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.BarActivity;

public final class BarPointsCallback implements ResultCallback {
    private BarActivity activity;

    public BarPointsCallback(BarActivity barActivity) {
        this.activity = barActivity;
    }

    @Override
    public final void onResult(Object argument) {
        TelbeVio.sendPoints(0, 0);
        this.activity.loadUserInfo();
        BarActivity barActivity = this.activity;
        BarActivity.showPoints();
    }
}
