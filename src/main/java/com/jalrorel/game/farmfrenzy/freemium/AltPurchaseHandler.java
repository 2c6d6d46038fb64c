package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Vector;

/**
 * The alternative (SMS) payments: the purchases waiting for their payment to be confirmed, which
 * PendingPurchaseChecker polls, and the state of the payment dialog (AlertDialogRunner).
 */
final class AltPurchaseHandler {
    /** Pending purchases (RecordEntry: id = item, name = transaction id); also their lock. */
    static final Vector pendingPurchases = new Vector();
    static volatile boolean dialogVisible = false;
    static volatile boolean dialogConfirmed = false;
    static volatile boolean checkRunning = false;

    private AltPurchaseHandler() {
    }

    /**
     * Whether the SMS billing service confirmed the transaction's payment. The SMS library (a
     * stand-in here, see README) takes no payment, so none is ever confirmed.
     */
    static boolean isPurchaseComplete(String transactionId) {
        return false;
    }

    /** Hands a paid item to the game, as a store purchase of its SKU. */
    static void deliverPurchase(int itemId, boolean consumable) {
        GameState.enqueueSave(GameState.freeGoodsKeys[itemId], 0, false);
    }
}
