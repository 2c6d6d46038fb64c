package com.telbevio.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to LanguageCheckRequest: the language pack for the device's language (1 = built-in).
 */
public final class LanguageCheckResponse extends ApiResponse {
    @SerializedName("languageId")
    int value;

    public final int getLanguageId() {
        return value;
    }
}
