/*
 * Carries a date as year, month and day under the short keys y, m and d. Gson reads these keys
 * through the annotations, and toJson writes them back under the same keys.
 */
package com.telbevio.sdk;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A calendar date as the server sends it: year, month (1-12) and day.
 */
public final class DateInfo {
    @SerializedName("y")
    int year;
    @SerializedName("m")
    int month;
    @SerializedName("d")
    int day;

    public DateInfo(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public final int getYear() {
        return year;
    }

    public final int getMonth() {
        return month;
    }

    public final int getDay() {
        return day;
    }

    /**
     * put with a literal name and an int value does not throw, so the result holds all three keys.
     */
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("y", year);
            json.put("m", month);
            json.put("d", day);
        } catch (JSONException ex) {
            Log.d("ZRDateInfo", ex.toString());
        }
        return json;
    }
}
