/*
 * Runnable that calls updateState on the Cordova activity and turns the resulting state into a
 * plugin result on the web app's stored callback context. State 2 sends OK, state 3 sends ERROR
 * with 1, and state 4 sends an ERROR whose code is chosen from errorCode. Any other state sends
 * nothing, so the JavaScript callback stays pending.
 */
package com.zaltator;

import org.apache.cordova.PluginResult;

final class ActivityStatusTask implements Runnable {

    final ZaltatorWebApp webApp;

    ActivityStatusTask(ZaltatorWebApp webApp) {
        this.webApp = webApp;
    }

    @Override
    public final void run() {
        final PrimaryActivity primaryActivity = (PrimaryActivity) this.webApp.cordova.getActivity();
        // Must run before the switch so that state reflects the activity now and not an older
        // value.
        primaryActivity.updateState();
        switch (primaryActivity.state) {
            case 2:
                this.webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK));
                break;
            case 3:
                this.webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 1));
                break;
            case 4:
                // In state 4, errorCode 11 maps to 4, 12 maps to 2 and every other code maps to 5.
                switch (primaryActivity.errorCode) {
                    case 11:
                        this.webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 4));
                        break;
                    case 12:
                        this.webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 2));
                        break;
                    default:
                        this.webApp.callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 5));
                }
                break;
            default:
                break;
        }
    }
}
