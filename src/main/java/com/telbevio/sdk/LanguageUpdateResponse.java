package com.telbevio.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to LanguageUpdateRequest: the language pack the account chose (1 = built-in).
 */
public final class LanguageUpdateResponse extends ApiResponse {
    @SerializedName("languageId")
    int value;

    public final int getLanguageId() {
        return value;
    }
}
