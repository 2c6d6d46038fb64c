package com.telbevio.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SortingOption base class
 */
public abstract class SortingOption {

    public final int index;
    public final String sortKey;
    public final String labelKey;
    private String name;
    /**
     * Indicates whether a value is sorted in ascending order. If true, values
     * are sorted in ascending order, if false, descending order.
     */
    public boolean ascending;
    public String label;
    /** Chosen in the filter screen. */
    public boolean checked;

    /**
     *
     * @param index SortItem index, must be non-negative
     * @param name Field name sent under the "f" key
     * @param sortKey Sort key
     * @param labelKey Label key
     * @param ascending True for ascending order, false for descending order
     */
    public SortingOption(int index, String name, String sortKey, String labelKey, boolean ascending) {
        // A negative index is rejected before any field is assigned.
        if (index < 0) {
            throw new IllegalArgumentException("index should be non negative");
        } else {
            this.index = index;
        }

        this.sortKey = sortKey;
        this.labelKey = labelKey;
        this.name = name;
        this.ascending = ascending;
    }

    /**
     * Builds the request fragment {"f": name, "d": "asc" or "desc"}. For example, a descending
     * price option gives {"f":"price","d":"desc"}. A failed put is only logged, so the returned
     * object may be partly filled.
     */
    public final JSONObject toJson() {
        JSONObject innerObj = new JSONObject();
        try {
            innerObj.put("f", name);
            innerObj.put("d", ascending ? "asc" : "desc");
        } catch (JSONException e) {
            Log.e("ZRSortingOption", e.toString());

        }

        return innerObj;
    }
}
