// Stand-in for Google Play licensing (LVL; not served here): the callback that receives the
// licence verdict.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
    /** The licence was refused for the reason given. */
    void dontAllow(int reason);

    /** The licence was granted for the reason given. */
    void allow(int reason);

    /** The check could not be made. */
    void applicationError(int errorCode);
}
