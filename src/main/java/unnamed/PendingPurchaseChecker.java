/*
 * Polls every pending purchase entry once while holding the pending list's lock. A ready SKU is
 * delivered and its count set to 20, and any other entry has its count raised by one. A second
 * pass then removes every entry whose count has reached 20, so an entry leaves on delivery or once
 * failed polls bring it to 20. Exceptions end the pass silently.
 */
package unnamed;

final class PendingPurchaseChecker implements Runnable {
    @Override
    public void run() {
        try {
            synchronized (PurchaseDispatcher.pending) {
                int size = PurchaseDispatcher.pending.size();
                for (int i = 0; i < size; i++) {
                    if (PurchaseDispatcher.isReady(((ProductEntry) PurchaseDispatcher.pending.elementAt(i)).sku)) {
                        PurchaseDispatcher.deliver(((ProductEntry) PurchaseDispatcher.pending.elementAt(i)).type, ((ProductEntry) PurchaseDispatcher.pending.elementAt(i)).consumable);
                        ((ProductEntry) PurchaseDispatcher.pending.elementAt(i)).count = 20;
                        javax.microedition.lcdui.aq.a("iap_ok", "iFree," + ((ProductEntry) PurchaseDispatcher.pending.elementAt(i)).type);
                    } else {
                        ((ProductEntry) PurchaseDispatcher.pending.elementAt(i)).count++;
                    }
                }
                // Walks backwards so that removing an element does not shift the entries still to
                // be checked.
                for (int i = size - 1; i >= 0; i--) {
                    if (((ProductEntry) PurchaseDispatcher.pending.elementAt(i)).count >= 20) {
                        PurchaseDispatcher.pending.removeElementAt(i);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            // Reset on every exit, including after a swallowed exception.
            PurchaseDispatcher.checking = false;
        }
    }
}
