package com.telbevio.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to UdidRequest: the device's udid, a decimal number.
 */
public final class UdidResponse extends ApiResponse {
    @SerializedName("udid")
    String value;

    public final String getUdid() {
        return value;
    }
}
