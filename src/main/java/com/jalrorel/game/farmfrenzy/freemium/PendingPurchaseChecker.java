package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Checks every pending purchase once per run and delivers the completed ones. An entry is removed
 * once delivered or after 20 unsuccessful checks.
 */
final class PendingPurchaseChecker implements Runnable {
  @Override
  public void run() {
    try {
      synchronized (AltPurchaseHandler.pendingPurchases) {
        int size = AltPurchaseHandler.pendingPurchases.size();

        for (int i = 0; i < size; ++i) {
          if (AltPurchaseHandler.isPurchaseComplete(((PendingPurchase) AltPurchaseHandler.pendingPurchases.elementAt(i)).transactionId)) {
            AltPurchaseHandler.deliverPurchase(((PendingPurchase) AltPurchaseHandler.pendingPurchases.elementAt(i)).itemId, ((PendingPurchase) AltPurchaseHandler.pendingPurchases.elementAt(i)).payload);
            ((PendingPurchase) AltPurchaseHandler.pendingPurchases.elementAt(i)).attempts = 20;
            DebugLog.logEvent("iap_ok", "iFree," + ((PendingPurchase) AltPurchaseHandler.pendingPurchases.elementAt(i)).itemId);
          } else {
            ((PendingPurchase) AltPurchaseHandler.pendingPurchases.elementAt(i)).attempts++;
          }

        }

        // Walks backwards so that removeElementAt does not shift entries not yet visited. The lock
        // is held across both loops.
        for (int i = size - 1; i >= 0; --i) {
          if (((PendingPurchase) AltPurchaseHandler.pendingPurchases.elementAt(i)).attempts >= 20) {
            AltPurchaseHandler.pendingPurchases.removeElementAt(i);
          }
        }
      }
    } catch (Exception e) {
    } finally {
      // Cleared on every exit, including exceptions.
      AltPurchaseHandler.checkRunning = false;
    }

  }
}
