// Stand-in for the Facebook SDK's Settings (the served SDK is an AAR that a plain jar build can't load; README).
// getAttributionId asks the Facebook app's attribution provider, and gives null when it isn't installed.
package com.facebook;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public final class Settings {
    private static final Uri ATTRIBUTION_ID_CONTENT_URI =
            Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

    public static String getAttributionId(ContentResolver contentResolver) {
        Cursor c = contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, new String[] {"aid"}, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? c.getString(c.getColumnIndex("aid")) : null;
        } finally {
            c.close();
        }
    }
}
