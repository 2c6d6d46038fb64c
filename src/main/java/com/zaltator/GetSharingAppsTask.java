/*
 * Lists the installed apps that can receive a plain-text ACTION_SEND. It returns each app's label
 * and package name, plus an icon URI when a cached icon file exists, as a JSON array to the
 * JavaScript caller.
 */
package com.zaltator;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class GetSharingAppsTask implements Runnable {

    final ZaltatorWebApp webApp;
    final CallbackContext callback;

    GetSharingAppsTask(ZaltatorWebApp webApp, CallbackContext callback) {
        this.webApp = webApp;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Activity resolution matches on the action and MIME type. The subject, text and sms_body
        // extras do not change which apps are found.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "msg");
        sendIntent.putExtra("sms_body", "msg");

        try {
            PackageManager pm = webApp.cordova.getActivity().getPackageManager();
            // With flags 0 the query is not limited to activities in the default category. When
            // nothing matches, the result is an empty array.
            List<ResolveInfo> listShare = pm.queryIntentActivities(sendIntent, 0);

            JSONArray sharingApps = new JSONArray();
            for (ResolveInfo info : listShare) {
                JSONObject jObj = new JSONObject();
                jObj.put("label", info.loadLabel(webApp.cordova.getActivity().getPackageManager()).toString());
                jObj.put("packageName", info.activityInfo.packageName);

                // Icons are looked for as <packageName>.png in the app's icon directory and are
                // not created here. An app without that file gets no iconUri key.
                File iconFile = new File(AppUtils.getIconDir(webApp.cordova.getActivity()), info.activityInfo.packageName + ".png");
                if (iconFile.isFile()) {
                    jObj.put("iconUri", iconFile.toURI().toString());
                }

                sharingApps.put(jObj);
            }

            callback.success(sharingApps);
        }
        catch (JSONException e) {
            MyLog.logError("ZaltatorWebApp: getSharingApps error", e);
            callback.error(5);
        }
    }
}
