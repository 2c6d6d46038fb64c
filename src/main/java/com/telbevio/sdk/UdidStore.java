/*
 * Stores one device id record per envType in the "udid" table: the id, two attribute strings and a
 * social update time. getUdid and getSocialUpdateTime read the row scoped by envType, and setUdid
 * updates it or inserts it, using hasEnvRow from the base class to choose.
 */
package com.telbevio.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * A SQLite backed unique device id preference store
 */
public final class UdidStore extends EnvRecordStore implements UdidApi {

    private UdidStore(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    public UdidStore(SQLiteOpenHelper dbHelper, String envType) {
        this(dbHelper);
        this.envType = envType;
    }

    @Override
    public long getSocialUpdateTime() {
        // Returns 0 when no row exists for envType or the database throws IllegalStateException.
        long time = 0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cur = db.query("udid", new String[] { "social_upd_time" },
                    "env_type=?", new String[] { this.envType }, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    time = cur.getLong(0);
                }
                cur.close();
            }
        } catch (IllegalStateException e) {
            // Ignore
        }
        return time;
    }

    @Override
    public void setUdidEnvType(String udid) {
        // Writes a record holding only the id, so fb_attr and ga_attr in the stored row are
        // overwritten with null.
        setUdid(new UdidRecord(udid, null, null));
    }

    @Override
    public UdidRecord getUdid() {
        UdidRecord rec = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cur = db.query(
                    "udid",
                    new String[] { "udid", "fb_attr", "ga_attr", "social_upd_time" },
                    "env_type=?", new String[] { this.envType }, null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    // Only the first three queried columns go into the record.
                    rec = new UdidRecord(cur.getString(0), cur.getString(1), cur.getString(2));
                }
                cur.close();
            }
        } catch (IllegalStateException e) {
            // Ignore
        }

        // Never returns null: a missing row or a database IllegalStateException yields a record
        // from the no-argument UdidRecord constructor.
        return rec == null ? new UdidRecord() : rec;
    }

    @Override
    public void setUdid(UdidRecord rec) {
        ContentValues v = new ContentValues();
        v.put("udid", rec.udid);
        v.put("fb_attr", rec.fbAttr);
        v.put("ga_attr", rec.gaAttr);
        v.put("social_upd_time", rec.socialUpdateTime);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Upsert: the existing row for envType is updated, otherwise a new row is inserted with
        // env_type set.
        if (hasEnvRow("udid")) {
            db.update("udid", v, "env_type=?", new String[] { this.envType });
        } else {
            v.put("env_type", envType);
            db.insert("udid", null, v);
        }
    }
}
