/*
 * Wraps an IabResult in a checked exception, so queryInventory and consume can throw a billing
 * failure that keeps its response code and message.
 */
package com.jalrorel.game.farmfrenzy.freemium;

/**
 * A billing call that failed, carrying its IabResult.
 */
public class IabException extends Exception {
    private final IabResult result;

    public IabException(IabResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabException(int responseCode, String message) {
        this(new IabResult(responseCode, message));
    }

    public IabResult getResult() {
        return result;
    }
}
