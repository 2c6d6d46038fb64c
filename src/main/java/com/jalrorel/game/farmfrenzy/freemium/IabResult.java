/*
 * Holds a billing response code and its message; code 0 counts as success, and the message always
 * includes IabHelper's description of the code, after any non-blank caller text.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class IabResult {
    boolean consumed;
    boolean finished;
    String message;
    int responseCode;

    public IabResult(int responseCode2, String message2) {
        this.responseCode = responseCode2;
        this.finished = false;
        this.consumed = false;
        // A null or whitespace-only message is replaced by the code's description alone.
        if (message2 == null || message2.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(responseCode2);
        } else {
            this.message = message2 + " (response: " + IabHelper.getResponseDesc(responseCode2) + ")";
        }
    }

    /**
     * Sets finished, which isFinished reports; nothing here clears it again.
     */
    public void markFinished() {
        this.finished = true;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public String getMessage() {
        return this.message;
    }

    public boolean isSuccess() {
        return this.responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }

    public boolean isFinished() {
        return this.finished;
    }
}
