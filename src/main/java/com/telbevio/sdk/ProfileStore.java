/*
 * Keeps three text columns of the "profile" table for one envType row. Each getter and setter pair
 * works on the same column through readField and writeField, which update the existing row or
 * insert a new one tagged with envType. setEnvType also nulls the other two columns, and clear
 * nulls all three without removing the row.
 */
package com.telbevio.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ProfileStore extends EnvRecordStore implements ProfileApi {

    private ProfileStore(SQLiteOpenHelper dbHelper) {
        super(dbHelper);
    }

    /**
     * envType is set after the base constructor, so every query below is scoped to it.
     */
    public ProfileStore(SQLiteOpenHelper dbHelper, String envType) {
        this(dbHelper);
        this.envType = envType;
    }

    @Override
    public String getEnvType() {
        return readField("session_id");
    }

    @Override
    public String getSessionId() {
        return readField("user_object");
    }

    @Override
    public void setEnvType(String value) {
        // Writes session_id and sets user_object and avatar_object to null in the same row,
        // whether that row is updated or newly inserted.
        ContentValues v = new ContentValues();
        v.put("session_id", value);
        v.put("user_object", (String) null);
        v.put("avatar_object", (String) null);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (hasEnvRow("profile")) {
            db.update("profile", v, "env_type=?", new String[] { this.envType });
        } else {
            v.put("env_type", envType);
            db.insert("profile", null, v);
        }
    }

    @Override
    public void setSessionId(String value) {
        writeField("user_object", value);
    }

    /**
     * Upsert of one column: an existing row for envType is updated in place; otherwise a row is
     * inserted with env_type added and the other columns left to the table defaults.
     */
    private void writeField(String key, String value) {
        ContentValues v = new ContentValues();
        v.put(key, value);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (hasEnvRow("profile")) {
            db.update("profile", v, "env_type=?", new String[] { this.envType });
        } else {
            v.put("env_type", envType);
            db.insert("profile", null, v);
        }
    }

    /**
     * Returns null when there is no row for envType, when the column holds null, or when the
     * database throws IllegalStateException.
     */
    private String readField(String column) {
        String value = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cur = db.query("profile", new String[] { column },
                    "env_type=?", new String[] { this.envType },
                    null, null, null);
            if (cur != null) {
                if (cur.moveToNext()) {
                    value = cur.getString(0);
                }
                cur.close();
            }
        } catch (IllegalStateException e) {
            // Ignore
        }

        return value;
    }

    @Override
    public void clear() {
        // Only updates an existing row; with no row for envType nothing is inserted and the call
        // has no effect.
        ContentValues v = new ContentValues();
        v.put("session_id", (String) null);
        v.put("user_object", (String) null);
        v.put("avatar_object", (String) null);

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        if (hasEnvRow("profile")) {
            db.update("profile", v, "env_type=?", new String[] { this.envType });
        }
    }

    @Override
    public String getUserObject() {
        return readField("avatar_object");
    }

    @Override
    public void setUserObject(String value) {
        writeField("avatar_object", value);
    }
}
