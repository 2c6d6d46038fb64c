/*
 * Second network step of the filter sync. On success it writes the received categories into the
 * categories table, but only while that table is still empty, and reports Boolean.TRUE. On error
 * it reports Boolean.FALSE, which CompletionCallback turns into null for the caller.
 */
package com.telbevio.sdk;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

final class CategoriesSyncListener implements ApiCallback {
    private FilterDao dao;
    private final ValueCallback callback;

    CategoriesSyncListener(FilterDao dao, ValueCallback callback) {
        this.dao = dao;
        this.callback = callback;
    }

    @Override public void onSuccess(ApiResponse response) {
        CategoriesResponse res = (CategoriesResponse) response;
        {
            FilterDao d = dao;
            ArrayList<Category2> categories = res.getCategories();
            // Rows keep the server id and name, and CONFLICT_IGNORE skips a row that breaks a
            // constraint.
            if (categories != null) {
                //first check if table is empty
                if (!d.tableHasRows(FilterDao.tbCategories)) {
                    SQLiteDatabase db = d.database.getWritableDatabase();
                    for (Category2 t : categories) {
                        ContentValues values = new ContentValues();
                        values.put(FilterDao.colCategoryId, t.i);
                        values.put(FilterDao.colCategoryName, t.n);
                        db.insertWithOnConflict(FilterDao.tbCategories, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
        }
        // Reported even when the list was null or the table already had rows.
        callback.onResult(Boolean.TRUE);
    }

    @Override public void onError(ApiResponse response) {
        callback.onResult(Boolean.FALSE);
    }
}
