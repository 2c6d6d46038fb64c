// Stand-in for Google Play licensing's (obfuscated) licence checker (LVL; not served here).
// There is no licence server here: every check is refused, and the refusal is delivered to the
// callback on its own thread. Nothing lets a check pass.
package com.android.vending.licensing;

import android.content.Context;

public final class g {
    /** The reason given with a refusal: the user holds no licence. */
    public static final int NOT_LICENSED = 561;

    private volatile boolean destroyed = false;

    public g(Context context, String publicKey) {
    }

    /** Checks the licence and reports the verdict to the callback. */
    public void a(final LicenseCheckerCallback callback) {
        new Thread(new Runnable() {
            public void run() {
                if (!destroyed) {
                    callback.dontAllow(NOT_LICENSED);
                }
            }
        }).start();
    }

    /** Ends the checker; no verdict is reported after it. */
    public void a() {
        destroyed = true;
    }
}
