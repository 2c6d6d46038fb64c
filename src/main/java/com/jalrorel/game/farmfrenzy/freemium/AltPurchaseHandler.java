package com.jalrorel.game.farmfrenzy.freemium;

import android.os.Handler;
import android.os.Looper;

import com.ifree.vendors.smsprocessor.SmsProcessor;

import java.util.Vector;

import javax.microedition.midlet.AppCtrl;

/**
 * The alternative (SMS) payments: the purchases waiting for their payment to be confirmed, which
 * PendingPurchaseChecker polls, and the state of the payment dialog (AlertDialogRunner).
 */
final class AltPurchaseHandler {
    /** Pending purchases (RecordEntry: id = item, name = transaction id); also their lock. */
    static final Vector pendingPurchases = new Vector();
    static volatile boolean dialogVisible = false;
    static volatile boolean dialogConfirmed = false;
    /** Set while a check of the pending purchases is posted or running. */
    static volatile boolean checkRunning = false;
    /** Milliseconds between two checks; a purchase expires after 20 of them. */
    static final long CHECK_MS = 3000L;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private AltPurchaseHandler() {
    }

    /**
     * Starts the SMS payment of an item through the SMS library, keeps it pending, shows the
     * payment dialog and has the pending purchases checked.
     */
    static void startPurchase(int itemId, boolean consumable) {
        String transactionId = SmsProcessor.startPayment(GameState.freeGoodsKeys[itemId]);
        synchronized (pendingPurchases) {
            pendingPurchases.addElement(new RecordEntry(itemId, transactionId, consumable));
        }
        dialogVisible = true;
        AppCtrl.activity.runOnUiThread(new AlertDialogRunner(ResourcesCache.lookup("T215"), ResourcesCache.lookup("SMS"), ResourcesCache.lookup("T5"), null, true));
        scheduleCheck();
    }

    /** Posts the next check, unless one is posted already or nothing is pending. */
    static void scheduleCheck() {
        synchronized (pendingPurchases) {
            if (!checkRunning && pendingPurchases.size() > 0) {
                checkRunning = true;
                handler.postDelayed(new PendingPurchaseChecker(), CHECK_MS);
            }
        }
    }

    /** Whether the SMS library confirmed the transaction's payment. */
    static boolean isPurchaseComplete(String transactionId) {
        return SmsProcessor.isPaid(transactionId);
    }

    /** Hands a paid item to the game, as a store purchase of its SKU. */
    static void deliverPurchase(int itemId, boolean consumable) {
        GameState.enqueueSave(GameState.freeGoodsKeys[itemId], 0, false);
    }
}
