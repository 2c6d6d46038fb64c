/*
 * Sets the activity's result code, with the intent when there is one, and then closes the activity
 * in the way that fits its type.
 */
package com.zaltator;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CordovaActivity;

final class FinishActivityTask implements Runnable {

    final ZaltatorWebApp webApp;
    final Activity activity;
    final Intent intent;
    final int resultCode;

    FinishActivityTask(ZaltatorWebApp webApp, Intent intent, Activity activity, int resultCode) {
        this.webApp = webApp;
        this.intent = intent;
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() {
        // The intent is optional. With null, only the result code goes back to the caller.
        if (intent != null) {
            activity.setResult(resultCode, intent);
        } else {
            activity.setResult(resultCode);
        }
        // setResult has already run, so the result is in place before the activity ends. A
        // CordovaActivity is closed through endActivity and any other activity through finish.
        if (this.activity instanceof CordovaActivity) {
            MyLog.logVerbose("ZaltatorWebApp: given activity is a CordovaActivity, using CordovaActivity.endActivity()");
            ((CordovaActivity) activity).endActivity();
        } else {
            MyLog.logVerbose("ZaltatorWebApp: given activity is NOT a CordovaActivity, Activity.finish()");
            activity.finish();
        }
    }
}
