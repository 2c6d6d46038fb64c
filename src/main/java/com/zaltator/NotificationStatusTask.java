/*
 * Calls updateNotificationState on the activity and reports the outcome on the web app's stored
 * callback. State 2 sends OK with a code for how the notification ended. State 3 sends ERROR with
 * a code derived from errorCode. Any other state sends nothing, so the callback stays open.
 */
package com.zaltator;

import org.apache.cordova.PluginResult;

final class NotificationStatusTask implements Runnable {

    final ZaltatorWebApp webApp;

    NotificationStatusTask(ZaltatorWebApp webApp) {
        this.webApp = webApp;
    }

    @Override
    public final void run() {
        final PrimaryActivity primaryActivity = (PrimaryActivity) webApp.cordova.getActivity();
        // Must run before the switch so that notificationState is current.
        primaryActivity.updateNotificationState();
        switch (primaryActivity.notificationState) {
            case 2:
                // reports how the notification ended: 1 closed, 2 responded, 3 timed out
                Notification.NotificationType action = primaryActivity.getNotification().getStatus();
                if (Notification.NotificationType.CLOSED.equals(action)) {
                    webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 1));
                }
                else if (Notification.NotificationType.RESPONDED.equals(action)) {
                    webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 2));
                }
                else if (Notification.NotificationType.TIMEOUT.equals(action)) {
                    webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 3));
                }
                break;
            case 3:
                // errorCode 11 maps to 4 and every other code maps to 5. ActivityStatusTask uses
                // the same 11→4 rule in its own error state.
                switch (primaryActivity.errorCode) {
                    case 11:
                        webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 4));
                        break;
                    default:
                        webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 5));
                        break;
                }
                break;
            default:
                break;
        }
    }
}
