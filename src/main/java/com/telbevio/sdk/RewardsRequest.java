package com.telbevio.sdk;

/**
 * The account's rewards (bought offers)
 */
public final class RewardsRequest extends ProfileRequest {
    public RewardsRequest() {
        requestName = "rewards";
        responseClass = RewardsResponse.class;
    }

}
