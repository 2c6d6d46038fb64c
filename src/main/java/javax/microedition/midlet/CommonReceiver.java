/*
 * Broadcast receiver that routes two actions. Install referrer broadcasts go to a new Google
 * Analytics CampaignTrackingReceiver, and Amazon in-app purchasing notifications go to a new
 * Amazon ResponseReceiver, each receiving the same context and intent. A null intent or any other
 * action is ignored.
 */
package javax.microedition.midlet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.inapp.purchasing.ResponseReceiver;
import com.google.analytics.tracking.android.CampaignTrackingReceiver;

public class CommonReceiver extends BroadcastReceiver {
    private static String installReferrerAction = "com.android.vending.INSTALL_REFERRER";
    private static String amazonNotifyAction = "com.amazon.inapp.purchasing.NOTIFY";

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (installReferrerAction.equals(action)) {
                new CampaignTrackingReceiver().onReceive(context, intent);
            } else if (amazonNotifyAction.equals(action)) {
                new ResponseReceiver().onReceive(context, intent);
            }
        }
    }
}
