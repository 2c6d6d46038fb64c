/*
 * Holds the user's profile and score as the server sends them. Gson's @SerializedName maps each
 * short JSON key to a readable field, and final getters expose the values. When a key is absent, a
 * numeric field keeps 0, a text or object field keeps null, and a flag keeps false. isUnauthorized
 * reports whether the server has rejected the token, so callers can tell a stale session from a
 * real profile.
 */
package com.telbevio.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * The user's points, level and profile (answer to UserInfoRequest). ZeeSdk keeps it as JSON.
 */
public class PointsResponse extends ApiResponse {
    @SerializedName("lv")
    int level;
    @SerializedName("pt")
    int points;
    @SerializedName("n")
    String name;
    @SerializedName("un")
    String userName;
    @SerializedName("fn")
    String firstName;
    @SerializedName("ln")
    String lastName;
    @SerializedName("ci")
    int countryId;
    @SerializedName("ri")
    int regionId;
    @SerializedName("rx")
    int regionIndex;
    @SerializedName("ph")
    String phone;
    @SerializedName("g")
    int gender;
    /**
     * The birthday arrives as a nested JSON object mapped to DateInfo, not as a date string.
     */
    @SerializedName("b")
    DateInfo birthday;
    @SerializedName("av")
    String avatarUrl;
    /**
     * A missing "li" leaves 0, which is neither the built-in pack (1) nor a downloaded one.
     */
    @SerializedName("li")
    int languageId;
    /**
     * Defaults to false when the key is absent, so an answer without "ua" counts as authorized.
     */
    @SerializedName("ua")
    boolean unauthorized;

    public final int getLevel() {
        return level;
    }

    public final int getPoints() {
        return points;
    }

    public final String getName() {
        return name;
    }

    public final String getUserName() {
        return userName;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final String getLastName() {
        return lastName;
    }

    public final int getCountryId() {
        return countryId;
    }

    public final int getRegionId() {
        return regionId;
    }

    public final int getRegionIndex() {
        return regionIndex;
    }

    public final String getPhone() {
        return phone;
    }

    public final int getGender() {
        return gender;
    }

    public final DateInfo getBirthday() {
        return birthday;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * The language pack the user chose (1 = the app's own strings).
     */
    public final int getLanguageId() {
        return languageId;
    }

    /**
     * True when the server no longer accepts the user's token.
     */
    public final boolean isUnauthorized() {
        return unauthorized;
    }
}
