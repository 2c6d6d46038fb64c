// Stand-in for the iFree SMS billing library (not served here). No SMS payment can be made here:
// activating and stopping it do nothing, a payment gets its transaction id but no SMS is sent,
// and nothing is ever paid.
package com.ifree.vendors.smsprocessor;

import android.app.Activity;

public final class SmsProcessor {
    private static int lastTransaction = 0;

    private SmsProcessor() {
    }

    public static void activate(Activity owner, boolean restoring) {
    }

    public static void stop() {
    }

    /** Starts the payment of a product by SMS; gives the transaction's id. */
    public static synchronized String startPayment(String productId) {
        lastTransaction++;
        return productId + "-" + lastTransaction;
    }

    /** Whether the transaction's payment arrived: never here. */
    public static boolean isPaid(String transactionId) {
        return false;
    }
}
