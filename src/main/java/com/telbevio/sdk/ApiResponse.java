package com.telbevio.sdk;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * A server answer. Subclasses add the fields of their request's answer; Gson fills them from the
 * answer's JSON object. "e" is the error code (0 on success), "em" the server's message.
 */
public class ApiResponse {
    @SerializedName("e")
    int errorCode;
    @SerializedName("em")
    String errorMessage;
    transient JSONObject json;

    public ApiResponse() {
    }

    ApiResponse(int errorCode) {
        this.errorCode = errorCode;
    }

    public final JSONObject getJson() {
        return json;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }
}
