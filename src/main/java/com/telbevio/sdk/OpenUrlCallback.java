/*
 * A ValueCallback that opens a fixed URL in a viewer app when given true and does nothing when
 * given false. It expects a Boolean, which matches what DialogPositiveListener and
 * DialogNegativeListener report.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class OpenUrlCallback implements ValueCallback {
    private final String url;
    private final Context context;

    public OpenUrlCallback(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    @Override
    public final void onResult(Object value) {
        // Any non-Boolean value fails the cast here.
        if((Boolean) value) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            try {
                intent.setData(Uri.parse(this.url));
                this.context.startActivity(intent);
            } catch (Exception e) {
                // A bad URL or a missing app to handle it is only logged at debug level, and the
                // user sees nothing.
                Log.d("DialogUtils", "Wrong intent:" + intent.getDataString());
            }
        }
    }
}
