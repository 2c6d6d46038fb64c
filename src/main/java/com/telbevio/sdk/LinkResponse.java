package com.telbevio.sdk;

/**
 * A link to open (the password reminder page)
 */
public class LinkResponse extends ApiResponse {
    private String url;

    public String getUrl() {
        return url;
    }
}
