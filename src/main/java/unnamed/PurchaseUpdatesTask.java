/*
 * Applies one purchase updates response away from the SDK callback thread. It ignores responses
 * for a user other than the purchaser's current one. It records each revoked sku as type 2 and
 * each receipt for a free good as type 0, saving whenever something was added. On success it
 * stores the response offset for that user and requests the next page when more remain. Unless it
 * returned early for another user, it finishes by starting the purchaser's polling thread.
 */
package unnamed;

import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Iterator;

class PurchaseUpdatesTask implements Runnable {
    final PurchaseObserver observer;
    final PurchaseUpdatesResponse response;

    PurchaseUpdatesTask(PurchaseObserver observer, PurchaseUpdatesResponse response) {
        this.observer = observer;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            // The value from getCurrentOffset is compared with the response's user id and is used
            // as the user id for every record created below.
            String userId = this.observer.purchaser.getCurrentOffset();
            if (!this.response.getUserId().equals(userId)) {
                // Returning here also skips the startPollingThread call at the end of run.
                return;
            }

            // Locking purchaseResults keeps the additions and the save from interleaving with
            // other code that synchronizes on the same list.
            synchronized(this.observer.purchaser.purchaseResults) {
                // Revoked skus are handled before the status check, so they are recorded even when
                // the request did not succeed.
                Iterator<String> iterator = this.response.getRevokedSkus().iterator();
                boolean changed = false;

                while (iterator.hasNext()) {
                    String revokedSku = iterator.next();
                    if (javax.microedition.midlet.p.a) {
                        javax.microedition.lcdui.aq.a("!!!   AmazonAppstorePurchaser REVOKE: " + revokedSku, false);
                    }

                    PurchaseRecord record = new PurchaseRecord(this.observer.purchaser, userId,
                            revokedSku, 2, -1);
                    this.observer.purchaser.addPurchaseResult(record);
                    changed = true;
                }

                if (changed) {
                    this.observer.purchaser.savePurchases();
                }
            }

            if (this.response.getPurchaseUpdatesRequestStatus()
                    == PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.SUCCESSFUL) {
                synchronized(this.observer.purchaser.purchaseResults) {
                    Iterator<Receipt> iterator = this.response.getReceipts().iterator();
                    boolean changed = false;

                    while (iterator.hasNext()) {
                        String sku = iterator.next().getSku();
                        // Receipts whose sku is not a free good, where indexOfFreeGood returns a
                        // negative value, are skipped.
                        if (this.observer.purchaser.indexOfFreeGood(sku) >= 0) {
                            PurchaseRecord record = new PurchaseRecord(this.observer.purchaser, userId,
                                    sku, 0, -1);
                            this.observer.purchaser.addPurchaseResult(record);
                            changed = true;
                        }
                    }

                    if (changed) {
                        this.observer.purchaser.savePurchases();
                    }
                }

                Offset offset = this.response.getOffset();
                // The offset is stored under offsetRecordName followed by the user id, so each
                // user id gets its own saved offset.
                AmazonPurchaser.setGlobalProperty(AmazonPurchaser.offsetRecordName + userId,
                        offset.toString());
                AmazonPurchaser.saveGlobalProperties2();
                // When more results remain, another request is made from this offset; its response
                // comes back through the observer and starts a new task.
                if (this.response.isMore()) {
                    PurchasingManager.initiatePurchaseUpdatesRequest(offset);
                }
            } else if (javax.microedition.midlet.p.a) {
                javax.microedition.lcdui.aq.a("!!!! AmazonAppstorePurchaser.onPurchaseUpdatesResponse PurchaseUpdatesRequestStatus.FAILED",
                        true);
            }
        } catch (Exception ex) {
            if (javax.microedition.midlet.p.a) {
                javax.microedition.lcdui.aq.a("!!! AmazonAppstorePurchaser.onPurchaseUpdatesResponse ERROR: " + ex,
                        true);
            }
        }

        this.observer.purchaser.startPollingThread();
    }
}
