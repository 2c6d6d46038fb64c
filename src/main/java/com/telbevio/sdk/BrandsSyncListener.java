/*
 * First network step of the filter sync. The filters response carries brands, offers and
 * locations. Each list is copied into its own table only when the list is non-null and that table
 * has no rows yet. Brands and offers start unselected. Afterwards it reports true to
 * BrandsSyncCallback, which then requests categories; a request error reports false instead, which
 * ends the chain.
 */
package com.telbevio.sdk;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

final class BrandsSyncListener implements ApiCallback {
    private FilterDao dao;
    private final ValueCallback callback;

    BrandsSyncListener(FilterDao dao, ValueCallback callback) {
        this.dao = dao;
        this.callback = callback;
    }

    @Override public void onSuccess(ApiResponse response) {
        FilterResponse res = (FilterResponse) response;
        {
            FilterDao d = dao;
            ArrayList<Brand> brands = res.getBrands();
            // A table that already has rows is left untouched, so a later sync neither duplicates
            // nor refreshes it, and selections made earlier survive.
            if (brands != null) {
                //first check if table is empty
                if (!d.tableHasRows(FilterDao.tbBrands)) {
                    SQLiteDatabase db = d.database.getWritableDatabase();
                    for (Brand b : brands) {
                        ContentValues values = new ContentValues();
                        values.put(FilterDao.colBrandId, b.i);
                        values.put(FilterDao.colBrandName, b.n);
                        values.put(FilterDao.colBrandSelected, 0);
                        // CONFLICT_IGNORE skips a row that breaks a constraint, such as a null
                        // name under NOT NULL, instead of aborting the loop.
                        db.insertWithOnConflict(FilterDao.tbBrands, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
        }
        {
            FilterDao d = dao;
            ArrayList<ScreenSprite> offers = res.getOffers();
            if (offers != null) {
                //first check if table is empty
                if (!d.tableHasRows(FilterDao.tbOffers)) {
                    SQLiteDatabase db = d.database.getWritableDatabase();
                    for (ScreenSprite t : offers) {
                        ContentValues values = new ContentValues();
                        values.put(FilterDao.colOfferId, t.i);
                        values.put(FilterDao.colOfferName, t.n);
                        values.put(FilterDao.colOfferSelected, 0);
                        db.insertWithOnConflict(FilterDao.tbOffers, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
        }
        {
            FilterDao d = dao;
            ArrayList<Location2> locations = res.getLocations();
            if (locations != null) {
                //first check if table is empty
                if (!d.tableHasRows(FilterDao.tbLocations)) {
                    SQLiteDatabase db = d.database.getWritableDatabase();
                    for (Location2 t : locations) {
                        ContentValues values = new ContentValues();
                        values.put(FilterDao.colLocationId, t.i);
                        values.put(FilterDao.colLocationName, t.n);
                        // The type is stored because setLocation finds a location by id and type
                        // together.
                        values.put(FilterDao.colLocationType, t.getType());
                        db.insertWithOnConflict(FilterDao.tbLocations, null, values, SQLiteDatabase.CONFLICT_IGNORE);
                    }
                }
            }
        }
        // Sent no matter how many rows were written, so any successful response moves the chain on
        // to the categories request.
        callback.onResult(true);
    }

    @Override public void onError(ApiResponse response) {
        // False makes BrandsSyncCallback end the chain by giving the caller null.
        callback.onResult(false);
    }
}
