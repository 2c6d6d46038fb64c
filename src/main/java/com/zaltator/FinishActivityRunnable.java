/*
 * Sets the activity's result code, adding the intent as result data when there is one, and then
 * closes the activity. A CordovaActivity is closed through Cordova's endActivity(). Any other
 * activity is closed with Activity.finish().
 */
package com.zaltator;

import android.app.Activity;
import android.content.Intent;

import org.apache.cordova.CordovaActivity;

final class FinishActivityRunnable implements Runnable
{
    final ZaltatorDynamicLibraryWebApp webApp;
    final Intent intent;
    final Activity activity;
    final int resultCode;

    
    
    FinishActivityRunnable(ZaltatorDynamicLibraryWebApp webApp, Intent intent, Activity activity, int resultCode)
    {
        this.webApp = webApp;
        this.intent = intent;
        this.activity = activity;
        this.resultCode = resultCode;
    }

    @Override
    public void run()
    {
        // A null intent takes the one-argument setResult, so no data Intent goes back to the
        // caller.
        if (intent != null)
        {
            activity.setResult(resultCode, intent);
        }
        else
        {
            activity.setResult(resultCode);
        }
        // The result has to be set before the activity ends, because Android delivers it to the
        // caller when the activity finishes.
        if (activity instanceof CordovaActivity)
        {
            MyLog.logVerbose("ZaltatorDynamicLibraryWebApp: given activity is a CordovaActivity, using CordovaActivity.endActivity()");
            ((CordovaActivity) activity).endActivity();
        }
        else
        {
            MyLog.logVerbose("ZaltatorDynamicLibraryWebApp: given activity is NOT a CordovaActivity, Activity.finish()");
            activity.finish();
        }
    }
}
