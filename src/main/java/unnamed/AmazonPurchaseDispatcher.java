/*
 * Hands queued purchase records from the shared AmazonPurchaser queue to
 * GameBridge.processPurchase when they belong to the current user or carry no user id. It then
 * removes the processed records and persists the queue. The scan, the removal and the save all run
 * while holding the purchaseResults lock, so they see one consistent list.
 */
package unnamed;

import java.util.Vector;

/**
 * Dispatches queued purchase results that belong to the current user (or to no user)
 * via GameBridge and removes the handled entries from the queue.
 */
class AmazonPurchaseDispatcher implements Runnable {
	final AmazonPurchaser queue;

	AmazonPurchaseDispatcher(AmazonPurchaser queue) {
		this.queue = queue;
	}

	@Override
	public void run(){
		boolean modified = false;
		synchronized (queue.purchaseResults) {
			String currentUserId = queue.getCurrentOffset();

			if (javax.microedition.midlet.p.a)
				javax.microedition.lcdui.aq.a("!!!!! AmazonAppstorePurchaser.dispatch() size=" + queue.purchaseResults.size() + " / user=" + currentUserId, false);

			// Without a non-empty user id nothing is dispatched, and the records stay queued for a
			// later run.
			if(currentUserId == null || currentUserId.length() == 0 || queue.purchaseResults.size() == 0)
				return;

			try {
				Vector onlyGold = new Vector();
				for (int i = 0; i < queue.purchaseResults.size(); i++) {
					PurchaseRecord pr = (PurchaseRecord) queue.purchaseResults.elementAt(i);
					if (javax.microedition.midlet.p.a) javax.microedition.lcdui.aq.a("   AmazonAppstorePurchaser dispatch: " + pr, false);
					// A record with a null userId is treated as belonging to whichever user is
					// current.
					if (currentUserId.equals(pr.userId) || pr.userId == null) {
						GameBridge.processPurchase(pr.type, queue.indexOfFreeGood(pr.sku), pr.quantity);
						onlyGold.addElement(pr);
					}
				}
				// Removal runs as a second pass so that the index loop above is not disturbed. The
				// loop update sets modified after each removal, so modified stays false when
				// nothing matched.
				for (int i = 0; i < onlyGold.size(); i++, modified = true) {
					queue.purchaseResults.remove(onlyGold.elementAt(i));
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The queue is saved only when at least one record was removed.
			if(modified)
				queue.savePurchases();
		}
	}
}
