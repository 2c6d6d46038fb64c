package com.telbevio.sdk;

/**
 * The answer to a card's saved result: the points it gave, and a token when the server makes a new one
 */
public class ResultResponse extends ApiResponse {
    private String token;
    private Integer value;

    public String getToken() {
        return token;
    }

    public Integer getValue() {
        return value == null ? Integer.valueOf(0) : value;
    }
}
