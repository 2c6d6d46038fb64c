/*
 * Polls each entry in AltPurchaseHandler.pendingPurchases while holding that vector's lock. A
 * completed purchase is delivered, logged and given 20 hits; an incomplete one gains a hit, so any
 * entry reaching 20 hits is dropped. The removal loop runs back to front so that removing an entry
 * does not shift the indices still to be visited.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.DebugLog;

final class PendingPurchaseChecker implements Runnable {
  @Override
  public void run() {
    try {
      synchronized (AltPurchaseHandler.pendingPurchases) {
        int size = AltPurchaseHandler.pendingPurchases.size();

        for (int i = 0; i < size; ++i) {
          if (AltPurchaseHandler.isPurchaseComplete(((RecordEntry) AltPurchaseHandler.pendingPurchases.elementAt(i)).name)) {
            AltPurchaseHandler.deliverPurchase(((RecordEntry) AltPurchaseHandler.pendingPurchases.elementAt(i)).id, ((RecordEntry) AltPurchaseHandler.pendingPurchases.elementAt(i)).enabled);
            ((RecordEntry) AltPurchaseHandler.pendingPurchases.elementAt(i)).hits = 20;
            DebugLog.logEvent("iap_ok", "iFree," + ((RecordEntry) AltPurchaseHandler.pendingPurchases.elementAt(i)).id);
          } else {
            ((RecordEntry) AltPurchaseHandler.pendingPurchases.elementAt(i)).hits++;
          }

        }

        for (int i = size - 1; i >= 0; --i) {
          if (((RecordEntry) AltPurchaseHandler.pendingPurchases.elementAt(i)).hits >= 20) {
            AltPurchaseHandler.pendingPurchases.removeElementAt(i);
          }
        }
      }
    } catch (Exception e) {
    } finally {
      // Cleared on every exit, including exceptions; the next check follows while any is pending.
      AltPurchaseHandler.checkRunning = false;
      AltPurchaseHandler.scheduleCheck();
    }

  }
}
