/*
 * Stores on/off ad switches as columns of the "ad_flags" table and reads them back with per-flag
 * defaults. Each public setter and getter maps one flag to a short column name through writeFlag
 * and readFlag; envType from the base class is not used here.
 */
package com.telbevio.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdFlagsStore extends EnvRecordStore implements AdFlagsApi {

    public AdFlagsStore(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * Updates every row of ad_flags with no selection, so if the table has no row nothing is
     * written and later reads return the default.
     */
    private void writeFlag(String flagName, boolean flagValue) {
        ContentValues values = new ContentValues();
        values.put(flagName, flagValue);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.update("ad_flags", values, null, null);
    }

    /**
     * Reads the column from the first row only; the stored value 1 gives true and any other value
     * gives false.
     */
    private boolean readFlag(String flagName, boolean defaultValue) {
        // An IllegalStateException from opening or querying the database is swallowed, and the
        // default is returned.
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cur = db.query("ad_flags", new String[] { flagName },
                    null, null, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    int temp = cur.getInt(0);
                    defaultValue = temp == 1;
                }
                cur.close();
            }
        } catch (IllegalStateException e) {
            // Ignore
        }
        return defaultValue;
    }

    @Override
    public void setShowAds(boolean flag) {
        writeFlag("sh", flag);
    }

    @Override
    public void setShowBeforeFullscreen(boolean flag) {
        writeFlag("bfsh", flag);
    }

    @Override
    public void setAdMediation(boolean flag) {
        writeFlag("admp", flag);
    }

    @Override
    public void setShowAdsDuringCooldown(boolean flag) {
        writeFlag("sadc", flag);
    }

    @Override
    public boolean getShowAds() {
        // Default is true
        return readFlag("sh", true);
    }

    @Override
    public boolean getShowBeforeFullscreen() {
        return readFlag("bfsh", false);
    }

    @Override
    public boolean getAdMediation() {
        return readFlag("admp", false);
    }

    @Override
    public boolean getShowAdsDuringCooldown() {
        return readFlag("sadc", false);
    }
}
