/*
 * Runnable that calls updateNotificationState on the activity and then acts on the result. State 2
 * sends OK on the stored callback, state 3 hands the activity to fetchPurchaseDetails, and other
 * states do nothing.
 */
package com.zaltator;

import org.apache.cordova.PluginResult;

final class CheckActivityStateTask implements Runnable {

    final ZaltatorWebApp webApp;

    CheckActivityStateTask(ZaltatorWebApp webApp) {
        this.webApp = webApp;
    }

    @Override
    public final void run() {
        final PrimaryActivity primaryActivity = (PrimaryActivity) webApp.cordova.getActivity();
        // Must precede the switch so that notificationState is current.
        primaryActivity.updateNotificationState();
        switch (primaryActivity.notificationState) {
            case 2:
                webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                break;
            case 3:
                webApp.fetchPurchaseDetails(primaryActivity);
                break;
            default:
                break;
        }
    }
}
