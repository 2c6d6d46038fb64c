/*
 * Owns the app's single SQLite file through SQLiteOpenHelper and serves as the LocalStore. It
 * creates every table, seeds the filter settings row and the ad flags row, and drops and recreates
 * everything on a version change. loadFilters returns the shared FilterDao at once when all four
 * filter lookup tables have rows. Otherwise it starts a chain: BrandsSyncListener fills brands,
 * offers and locations, BrandsSyncCallback requests categories, CategoriesSyncListener fills them,
 * and CompletionCallback hands the caller the FilterDao or null. Profile and udid stores are new
 * objects per call over this same helper.
 */
package com.telbevio.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ZeeDatabase extends SQLiteOpenHelper implements LocalStore {
    /**
     * Process-wide instance guarded by lock; the Context of the first getStore call is the one
     * kept.
     */
    private static ZeeDatabase instance;
    private static Object lock = new Object();

    /**
     * Created with this helper and shared by loadFilters and the sync chain, which reaches it
     * again through BrandsSyncCallback.database.
     */
    FilterDao filterDao = new FilterDao(this); //filters
    private AdFlagsStore adFlagsStore = new AdFlagsStore(this); //ad flags

    private ZeeDatabase(Context context) {
        // Version 8: an installed file with a lower version goes through onUpgrade, which drops
        // and recreates all tables.
        super(context, "zee.db", null, 8);
    }


    private static ZeeDatabase getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ZeeDatabase(context);
            }
            return instance;
        }
    }

    public static LocalStore getStore(Context context) {
        return ZeeDatabase.getInstance(context);
    }

    /**
     * Runs when the file is first created and again after onUpgrade drops the tables. The location
     * and category column names are written here as literals that must stay equal to FilterDao's
     * constants.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        { //table containing brands
            String query = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(FilterDao.tbBrands).append(" (")
                    .append("id INTEGER PRIMARY KEY,")
                    .append(FilterDao.colBrandId).append(" INTEGER,")
                    .append(FilterDao.colBrandName).append(" TEXT NOT NULL,")
                    .append(FilterDao.colBrandSelected).append(" INTEGER")
                    .append(");").toString();
            db.execSQL(query);
        }
        { //table containing offers
            String query = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(FilterDao.tbOffers).append(" (")
                    .append("id INTEGER PRIMARY KEY,")
                    .append(FilterDao.colOfferId).append(" INTEGER,")
                    .append(FilterDao.colOfferName).append(" TEXT NOT NULL,")
                    .append(FilterDao.colOfferSelected).append(" INTEGER")
                    .append(");").toString();
            db.execSQL(query);
        }
        {    //locations table
            String query = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(FilterDao.tbLocations).append(" (")
                    .append("id INTEGER PRIMARY KEY,")
                    .append("location_id INTEGER,")
                    .append("location_type INTEGER,")
                    .append("location_name TEXT NOT NULL")
                    .append(");")
                    .toString();
            db.execSQL(query);
        }
        {    //categories table
            String query = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(FilterDao.tbCategories).append(" (")
                    .append("id INTEGER PRIMARY KEY,")
                    .append("category_id INTEGER,")
                    .append("category_name TEXT NOT NULL")
                    .append(");")
                    .toString();
            db.execSQL(query);
        }
        { //table containing information which categories, etc. must be set in search
            String query = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(FilterDao.tbSelected).append(" (")
                    .append("id INTEGER PRIMARY KEY,")
                    .append("category_id INTEGER,")
                    .append("location_id INTEGER,")
                    .append("newness_asc INTEGER,")
                    .append("popularity_asc INTEGER,")
                    .append("discount_asc INTEGER,")
                    .append("price_asc INTEGER,")
                    .append("sorting_sequence TEXT")//string with single characters in range 0..3
                    .append(");")
                    .toString();
            db.execSQL(query);
            //initialize values, must be only one row
            ContentValues values = new ContentValues();
            // The -1 ids match no local row id, so getSelectedFilters yields a null category and
            // location until one is chosen. "0123" keeps the fixed newness, popularity, discount,
            // price order.
            values.put("category_id", -1);
            values.put("location_id", -1);
            values.put("newness_asc", 0);
            values.put("popularity_asc", 0);
            values.put("discount_asc", 0);
            values.put("price_asc", 0);
            values.put("sorting_sequence", "0123");
            db.insert(FilterDao.tbSelected, null, values);
        }
        {   //profile table
            String query = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append("profile").append(" (")
                    .append("id INTEGER PRIMARY KEY,")
                    .append("env_type TEXT,")
                    .append("session_id TEXT,")
                    .append("user_object TEXT,")
                    .append("avatar_object TEXT,")
                    .append("game_mode INTEGER")
                    .append(");")
                    .toString();
            db.execSQL(query);
        }
        {   //ad flags, only a single row
            String query = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append("ad_flags").append(" (")
                    .append("id INTEGER PRIMARY KEY,")
                    .append("sh INTEGER,")
                    .append("bfsh INTEGER,")
                    .append("admp INTEGER,")
                    .append("sadc INTEGER")
                    .append(");")
                    .toString();
            db.execSQL(query);

        }
        {   //initialize single row
            ContentValues values = new ContentValues();
            values.put("sh", 1);
            values.put("bfsh", 0);
            values.put("admp", 0);
            values.put("sadc", 0);
            db.insert("ad_flags", null, values);
        }
        {   //udid information
            String query = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append("udid").append(" (")
                    .append("id INTEGER PRIMARY KEY,")
                    .append("social_upd_time INTEGER,")
                    .append("env_type TEXT,")
                    .append("udid TEXT,")
                    .append("fb_attr TEXT,")
                    .append("ga_attr TEXT")
                    .append(");")
                    .toString();
            db.execSQL(query);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all eight tables inside one transaction; onCreate then rebuilds them with fresh
        // seed rows, so every stored filter choice, profile, flag and udid is lost.
        db.beginTransaction();
        try {
            db.execSQL("DROP TABLE IF EXISTS " + FilterDao.tbBrands);
            db.execSQL("DROP TABLE IF EXISTS " + FilterDao.tbOffers);
            db.execSQL("DROP TABLE IF EXISTS " + FilterDao.tbLocations);
            db.execSQL("DROP TABLE IF EXISTS " + FilterDao.tbCategories);
            db.execSQL("DROP TABLE IF EXISTS " + FilterDao.tbSelected);
            db.execSQL("DROP TABLE IF EXISTS " + "profile");
            db.execSQL("DROP TABLE IF EXISTS " + "ad_flags");
            db.execSQL("DROP TABLE IF EXISTS " + "udid");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        onCreate(db);
    }

    /**
     * Each create flag is true when its table has no rows, since tableExists counts rows. One
     * empty table is enough to rerun the whole chain, but the listeners insert only into tables
     * still empty, so filled tables keep their rows and selections.
     */
    @Override
    public void loadFilters(final ValueCallback<FilterSource> callback) {
        //first check locally if tables have rows
        boolean createBrands = !tableExists(FilterDao.tbBrands);
        boolean createOffers = !tableExists(FilterDao.tbOffers);
        boolean createLocations = !tableExists(FilterDao.tbLocations);
        boolean createCategories = !tableExists(FilterDao.tbCategories);

        // With all four tables filled, the caller is answered synchronously with the shared
        // FilterDao and no request is sent.
        if (!createBrands && !createOffers && !createLocations && !createCategories) {
            callback.onResult(this.filterDao);
            return;
        }
        //tables are empty so execute sync task

        //chain synchronization tasks
        BrandsSyncCallback cols = new BrandsSyncCallback(this, callback);
        // From here the callback hears back only through the chain: the FilterDao on success, or
        // null if either request fails.
        FiltersRequest request = new FiltersRequest();
        request.addListener(new BrandsSyncListener(filterDao, cols));
        ApiClient.getInstance().execute(request); //send request to sync brands, offers and locations
    }

    /**
     * Returns a new ProfileStore on each call, bound to this helper and the given argument.
     */
    @Override public ProfileApi openKeyValue(String envType) {
        return new ProfileStore(this, envType);
    }

    @Override public AdFlagsApi getAdFlags() {
        return adFlagsStore;
    }

    /**
     * Returns a new UdidStore on each call, bound to this helper and the given argument.
     */
    @Override public UdidApi openUdidStore(String envType) {
        return new UdidStore(this, envType);
    }

    /**
     * Same row-count test as FilterDao.tableHasRows: true only when count(id) is above 0, so an
     * existing but empty table gives false.
     */
    private boolean tableExists(String table) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(table, new String[]{"count(id)"}, null, null, null, null, null);
        boolean result = false;
        if (c != null && c.moveToNext()) {
            int count = c.getInt(0);
            if (count > 0) {
                result = true;
            }
        }
        if (c != null) {
            c.close();
        }
        return result;
    }
}
