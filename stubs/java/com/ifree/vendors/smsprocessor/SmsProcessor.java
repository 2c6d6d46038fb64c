// Stand-in for the iFree SMS billing library (not served here). No SMS payment can be made here:
// activating and stopping it do nothing, and nothing is ever paid.
package com.ifree.vendors.smsprocessor;

import android.app.Activity;

public final class SmsProcessor {
    private SmsProcessor() {
    }

    public static void activate(Activity owner, boolean restoring) {
    }

    public static void stop() {
    }
}
