/*
 * Stores filter choices in SQLite through the ZeeDatabase helper it is given. Four lookup tables
 * hold brands, offers, locations and categories filled by the sync listeners. A single settings
 * row holds the chosen category, the chosen location, four ascending flags and a sort sequence
 * string. Brands and offers are chosen by a 0/1 flag in their own rows. Category and location are
 * chosen by storing the lookup table's local id into the settings row, which getSelectedFilters
 * resolves back into objects. Each method opens the database through the helper on every call; the
 * helper is the only field.
 */
package com.telbevio.sdk;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class FilterDao implements FilterSource {
    /**
     * The helper behind every query here; the sync listeners also reach it directly through this
     * package-visible field.
     */
    ZeeDatabase database;

    public FilterDao(ZeeDatabase database) {
        this.database = database;
    }

    /**
     * These names must match the columns created in ZeeDatabase.onCreate, which writes some of
     * them as literals.
     */
    static final String tbBrands = "filter_brands";
    static final String colBrandSelected = "brand_is_selected";
    static final String colBrandId = "brand_id";
    static final String colBrandName = "brand_name";

    static final String tbOffers = "filter_offers";
    static final String colOfferSelected = "offer_is_selected";
    static final String colOfferId = "offer_id";
    static final String colOfferName = "offer_name";

    static final String tbLocations = "filter_locations";
    static final String colLocationId = "location_id";
    static final String colLocationName = "location_name";
    static final String colLocationType = "location_type";

    public static final String tbCategories = "filter_categories";
    static final String colCategoryId = "category_id";
    static final String colCategoryName = "category_name";

    public static final String tbSelected = "filter_selected";
    /**
     * The settings row reuses the lookup tables' column names, but stores local row ids there, not
     * server ids.
     */
    private static final String colSelectedCategory = colCategoryId;
    private static final String colSelectedLocation = colLocationId;
    /**
     * Holds four digit characters, each an index into the fixed newness, popularity, discount,
     * price list built in getSelectedFilters.
     */
    private static final String colSelectedSequence = "sorting_sequence";

    @Override public ArrayList<Brand> getBrands() {
        return queryBrands(false);
    }

    @Override public ArrayList<Brand> getSelectedBrands() {
        return queryBrands(true);
    }

    @Override public ArrayList<ScreenSprite> getOffers() {
        return queryOffers(false);
    }

    @Override public ArrayList<ScreenSprite> getSelectedOffers() {
        return queryOffers(true);
    }

    @Override public ArrayList<Location2> getLocations() {
        ArrayList<Location2> list = new ArrayList<Location2>();
        SQLiteDatabase db = database.getReadableDatabase();
        // Sorted by server id and then by type, so entries sharing an id sit together.
        Cursor c = db.query(tbLocations, new String[]{colLocationId, colLocationName, colLocationType},
                null, null, null, null, colLocationId + "," + colLocationType);
        if (c != null) {
            while (c.moveToNext()) {
                Location2 t = new Location2();
                t.i = c.getInt(0);
                t.n = c.getString(1);
                t.setType(c.getInt(2));
                list.add(t);
            }
            c.close();
        }
        return list;
    }

    @Override public ArrayList<Category2> getCategories() {
        ArrayList<Category2> list = new ArrayList<Category2>();
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor c = db.query(tbCategories, new String[]{colCategoryId, colCategoryName},
                null, null, null, null, colCategoryId);
        if (c != null) {
            while (c.moveToNext()) {
                Category2 t = new Category2(c.getInt(0), c.getString(1));
                list.add(t);
            }
            c.close();
        }
        return list;
    }

    @Override
    public FilterSelection getSelectedFilters() {
        FilterSelection fs = new FilterSelection();
        SQLiteDatabase db = database.getReadableDatabase();
        // Only the first row is read; onCreate inserts one, and when none exists all three result
        // fields stay null.
        Cursor c = db.query(tbSelected, new String[]{
                "newness_asc", "popularity_asc", "discount_asc", "price_asc",
                colSelectedCategory, colSelectedLocation, colSelectedSequence},
                null, null, null, null, null);
        if (c != null) {
            if (c.moveToNext()) {
                // This is the categories table's local id written by setCategory, so the lookup
                // matches on id, not category_id; the initial -1 matches nothing and leaves the
                // category null.
                int selectedCategory = c.getInt(4);
                {
                    Cursor cursor = database.getReadableDatabase().query(tbCategories,
                            new String[]{colCategoryId, colCategoryName},
                            "id=?", new String[]{String.valueOf(selectedCategory)}, null, null, null);
                    Category2 cat = null;
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            cat = new Category2(cursor.getInt(0), cursor.getString(1));
                        }
                        cursor.close();
                    }
                    fs.selectedCategory = cat;
                }
                // Same scheme as the category: the local row id from setLocation, with -1 giving a
                // null location.
                int selectedLocation = c.getInt(5);
                {
                    Cursor cursor = database.getReadableDatabase().query(tbLocations,
                            new String[]{colLocationId, colLocationName, colLocationType},
                            "id=?", new String[]{String.valueOf(selectedLocation)}, null, null, null);
                    Location2 loc = null;
                    if (cursor != null) {
                        if (cursor.moveToNext()) {
                            loc = new Location2();
                            loc.i = cursor.getInt(0);
                            loc.n = cursor.getString(1);
                            loc.setType(cursor.getInt(2));
                        }
                        cursor.close();
                    }
                    fs.selectedLocation = loc;
                }
                // Must hold at least four characters from '0' to '3'; a shorter string makes
                // charAt throw, and a larger digit makes get throw.
                String codes = c.getString(6); //size 4
                // Fixed index order is 0 newness, 1 popularity, 2 discount, 3 price; each option
                // is built from whether its *_asc column holds 1.
                List<SortingOption> options = new ArrayList<SortingOption>(4);
                options.add(new SortByNewness(c.getInt(0) == 1));
                options.add(new SortByPopularity(c.getInt(1) == 1));
                options.add(new SortByDiscount(c.getInt(2) == 1));
                options.add(new SortByPrice(c.getInt(3) == 1));
                List<SortingOption> ordered = new ArrayList<SortingOption>(4);
                // Each character picks an option by index. For example, "2013" yields discount,
                // newness, popularity, price, while the default "0123" keeps the fixed order.
                for (int i = 0; i < 4; i++) {
                    ordered.add(i, options.get((int) codes.charAt(i) - '0'));
                }
                fs.sortOrder = ordered;
            }
            c.close();
        }

        return fs;
    }

    /**
     * Sets the flag to 1 or 0 on every row with this server brand id; an id with no row changes
     * nothing.
     */
    @Override public void setBrandSelected(Brand b, boolean selected) {
        SQLiteDatabase db = database.getReadableDatabase();
        ContentValues values = new ContentValues();
        int flag = 0;
        if (selected) {
            flag = 1;
        }
        values.put(colBrandSelected, flag);
        db.update(tbBrands, values, colBrandId + "=?", new String[]{String.valueOf(b.i)});
    }

    /**
     * Same as setBrandSelected, but for the offers table keyed by server offer id.
     */
    @Override public void setOfferSelected(ScreenSprite o, boolean selected) {
        SQLiteDatabase db = database.getReadableDatabase();
        ContentValues values = new ContentValues();
        int flag = 0;
        if (selected) {
            flag = 1;
        }
        values.put(colOfferSelected, flag);
        db.update(tbOffers, values, colOfferId + "=?", new String[]{String.valueOf(o.i)});
    }

    /**
     * Resolves the server id plus type to the local row id, then writes that id into every row of
     * the settings table; with no match the selection is left as it was.
     */
    @Override public void setLocation(Location2 t) {
        SQLiteDatabase db = database.getReadableDatabase();
        db.beginTransaction();
        Cursor c = db.query(tbLocations, new String[]{"id"}, colLocationId + "=? AND " + colLocationType + "=?",
                new String[]{String.valueOf(t.i), String.valueOf(t.getType())}, null, null, null);
        if (c != null) {
            if (c.moveToNext()) {
                int id = c.getInt(0);
                ContentValues values = new ContentValues();
                values.put(colSelectedLocation, id);
                db.update(tbSelected, values, null, null);
                db.setTransactionSuccessful();
            }
            c.close();
            db.endTransaction();
        }
    }

    /**
     * Like setLocation, but matches the category by server id alone before storing its local row
     * id.
     */
    @Override public void setCategory(Category2 t) {
        SQLiteDatabase db = database.getReadableDatabase();
        db.beginTransaction();
        Cursor c = db.query(tbCategories, new String[]{"id"}, colCategoryId + "=?",
                new String[]{String.valueOf(t.i)}, null, null, null);
        if (c != null) {
            if (c.moveToNext()) {
                int id = c.getInt(0);
                ContentValues values = new ContentValues();
                values.put(colSelectedCategory, id);
                db.update(tbSelected, values, null, null);
                db.setTransactionSuccessful();
            }
            c.close();
            db.endTransaction();
        }
    }

    /**
     * sortBy.sortKey is used as a column name, so it must name one of the four *_asc columns. The
     * flag and the new sequence are written in one transaction; for example, ordering {2,0,1,3}
     * stores "2013".
     */
    @Override public void setSorting(SortingOption sortBy, int[] ordering) {
        SQLiteDatabase db = database.getReadableDatabase();
        db.beginTransaction();
        ContentValues values = new ContentValues();
        values.put(sortBy.sortKey, sortBy.ascending ? 1 : 0);
        db.update(tbSelected, values, null, null);
        String sequence = encodeSorting(ordering);
        values.clear();
        values.put(colSelectedSequence, sequence);
        db.update(tbSelected, values, null, null);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Turns each int into a character by adding '0', so {3,1} becomes "31"; only values 0 to 3
     * decode back in getSelectedFilters.
     */
    private static String encodeSorting(int[] order) {
        char[] chars = new char[order.length];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char)(order[i] + '0');
        }
        return new String(chars);
    }

    /**
     * With selectedOnly, keeps rows whose flag is 1. There is no ORDER BY, so rows come back in
     * whatever order SQLite returns them.
     */
    private ArrayList<Brand> queryBrands(boolean selectedOnly) {
        ArrayList<Brand> list = new ArrayList<Brand>();
        SQLiteDatabase db = database.getReadableDatabase();
        String[] columns = new String[]{colBrandId, colBrandName};
        String selection = null;
        String[] args = null;
        if (selectedOnly) {
            selection = colBrandSelected + "=?";
            args = new String[]{String.valueOf(1)};
        }
        Cursor c = db.query(tbBrands, columns, selection, args, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                Brand t = new Brand(c.getInt(0), c.getString(1));
                list.add(t);
            }
            c.close();
        }
        return list;
    }

    /**
     * Same query shape as queryBrands, over the offers table.
     */
    private ArrayList<ScreenSprite> queryOffers(boolean selectedOnly) {
        ArrayList<ScreenSprite> list = new ArrayList<ScreenSprite>();
        SQLiteDatabase db = database.getReadableDatabase();
        String[] columns = new String[]{colOfferId, colOfferName};
        String selection = null;
        String[] args = null;
        if (selectedOnly) {
            selection = colOfferSelected + "=?";
            args = new String[]{String.valueOf(1)};
        }
        Cursor c = db.query(tbOffers, columns, selection, args, null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                ScreenSprite t = new ScreenSprite(c.getInt(0), c.getString(1));
                list.add(t);
            }
            c.close();
        }
        return list;
    }

    /**
     * True only when count(id) on the table is above 0; the sync listeners use it so each table is
     * filled just once.
     */
    boolean tableHasRows(String table) {
        SQLiteDatabase db = database.getReadableDatabase();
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

    /**
     * Falls back to an empty list when no settings row exists; each call re-runs all of
     * getSelectedFilters' lookups.
     */
    @Override public List<SortingOption> getSortOptions() {
        List<SortingOption> order = getSelectedFilters().sortOrder;
        return order == null ? new ArrayList<SortingOption>() : order;
    }

    /**
     * The first element is the primary option; the result is null only when the list is empty.
     */
    @Override public SortingOption getSelectedSortOption() {
        List<SortingOption> order = getSortOptions();
        return order.isEmpty() ? null : order.get(0);
    }
}
