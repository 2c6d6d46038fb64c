/*
 * Runnable that hands stored purchase results to the game for the user currently signed in.
 * Holding the owner's purchaseResults lock for the whole run, it passes each entry whose name
 * matches the user, or is null, to MonetizationHelper.processPurchase, removes those entries
 * afterwards and saves when any were removed. Nothing happens when getCurrentOffset returns null
 * or an empty string.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Vector;
import javax.microedition.lcdui.DebugLog;

class PurchaseDispatcher implements Runnable {
    final AmazonAppstorePurchaser owner;

    PurchaseDispatcher(AmazonAppstorePurchaser owner2) {
        this.owner = owner2;
    }

    @Override
    public void run() {
        boolean doNotify = false;
        synchronized (this.owner.purchaseResults) {
            String user = this.owner.getCurrentOffset();
            if (ImageConfig.debugMode) {
                DebugLog.log("!!!!! AmazonAppstorePurchaser.dispatch() size=" + this.owner.purchaseResults.size() + " / user=" + user, false);
            }
            if (user != null && user.length() != 0) {
                if (this.owner.purchaseResults.size() != 0) {
                    try {
                        // Matches are collected first and removed after the loop, so removal
                        // cannot shift the indices the loop is walking.
                        Vector dispatched = new Vector();
                        int i = 0;
                        while (i < this.owner.purchaseResults.size()) {
                            ScoreEntry e = (ScoreEntry) this.owner.purchaseResults.elementAt(i);
                            if (ImageConfig.debugMode) {
                                DebugLog.log("   AmazonAppstorePurchaser dispatch: " + e, false);
                            }
                            // entries without a user belong to whoever is signed in
                            if (user.equals(e.name) || e.name == null) {
                                // The tag is turned into an index with indexOfFreeGood; rank and
                                // score pass through unchanged.
                                MonetizationHelper.processPurchase(e.rank, this.owner.indexOfFreeGood(e.tag), e.score);
                                dispatched.addElement(e);
                            }
                            i++;
                        }
                        for (int i2 = 0; i2 < dispatched.size(); i2++) {
                            this.owner.purchaseResults.remove(dispatched.elementAt(i2));
                            doNotify = true;
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // Saved only when at least one entry was removed.
                    if (doNotify) {
                        this.owner.savePurchases();
                    }
                }
            }
        }
    }
}
