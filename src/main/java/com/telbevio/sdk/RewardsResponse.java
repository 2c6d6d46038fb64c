/*
 * Carries the rewards list that answers RewardsRequest.
 */
package com.telbevio.sdk;

import java.util.ArrayList;

/**
 * The account's rewards (bought offers)
 */
public class RewardsResponse extends ApiResponse {
    /**
     * Starts empty, so getRewards returns a list even when no rewards were set.
     */
    private ArrayList<RewardItem> rewards = new ArrayList<RewardItem>();

    public ArrayList<RewardItem> getRewards() {
        return rewards;
    }
}
