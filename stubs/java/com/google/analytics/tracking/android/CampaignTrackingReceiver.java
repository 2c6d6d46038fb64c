// Stand-in for Google Analytics' install-referrer receiver (the legacy Analytics SDK is not served
// here). Without an Analytics service the referrer is only logged.
package com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Log.i("CampaignTracking", "referrer: " + intent.getStringExtra("referrer"));
        }
    }
}
