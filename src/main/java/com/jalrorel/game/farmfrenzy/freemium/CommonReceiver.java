/*
 * Single broadcast receiver that routes two actions to library receivers. Install-referrer
 * broadcasts go to the Google Analytics CampaignTrackingReceiver, and Amazon in-app purchasing
 * notifications go to the Amazon ResponseReceiver. Null intents and any other action are ignored.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.inapp.purchasing.ResponseReceiver;
import com.google.analytics.tracking.android.CampaignTrackingReceiver;

public class CommonReceiver extends BroadcastReceiver {
	private static String installReferrerAction = "com.android.vending.INSTALL_REFERRER";
	private static String notifyAction = "com.amazon.inapp.purchasing.NOTIFY";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {

        	String action = intent.getAction();
        	
        	// Calling equals on the constant keeps a null action from throwing.
        	if ( installReferrerAction.equals(action) ) {
        		new CampaignTrackingReceiver().onReceive(context, intent);
        	} else if ( notifyAction.equals(action) ) {
        		new ResponseReceiver().onReceive(context, intent);
        	}
        }
    }
}
