/*
 * Returns the default locale's string form, such as en_US, to the JavaScript caller.
 */
package com.zaltator;

import java.util.Locale;

import org.apache.cordova.CallbackContext;

final class GetLocaleTask implements Runnable {

    final ZaltatorWebApp webApp;
    final CallbackContext callback;

    GetLocaleTask(ZaltatorWebApp webApp, CallbackContext callback) {
        this.webApp = webApp;
        this.callback = callback;
    }

    @Override
    public final void run() {
        Locale currentLocale = Locale.getDefault();
        // A null locale becomes an empty string, so success always receives a string.
        String currentLocaleStr = (currentLocale != null) ? currentLocale.toString() : "";
        callback.success(currentLocaleStr);
    }
}
