package com.telbevio.sdk;

/**
 * The answer to buying an offer: the id of the redeem whose code can be asked for
 */
public class RedeemResponse extends ApiResponse {
    private int id;

    public int getId() {
        return id;
    }
}
