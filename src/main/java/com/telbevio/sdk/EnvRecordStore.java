/*
 * Base for SQLite stores that keep one row per environment type. Subclasses share the open helper
 * and the envType string that scopes their queries.
 */
package com.telbevio.sdk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EnvRecordStore {
    public SQLiteOpenHelper dbHelper;
    public String envType;

    public EnvRecordStore(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Counts rows of the given table whose env_type equals envType; true only for a count above
     * zero, so it picks between update and insert.
     */
    public final boolean hasEnvRow(String tableName) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cur = db.query(tableName, new String[] { "count(id)" },
                "env_type=?", new String[] { this.envType }, null, null, null);
        if (cur != null) {
            if (cur.moveToNext()) {
                int count = cur.getInt(0);
                cur.close();
                return count > 0;
            }
            cur.close();
        }
        return false;
    }
}
