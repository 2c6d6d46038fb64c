// Stand-in for Amazon in-app purchasing v1 (com.amazon.inapp.purchasing; not served here).
// The receiver of the Appstore client's NOTIFY broadcasts. No Appstore client runs here, so no
// broadcast carries an answer; one that arrives is only logged.
package com.amazon.inapp.purchasing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class ResponseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("PurchasingManager", "no Appstore client: " + intent);
    }
}
