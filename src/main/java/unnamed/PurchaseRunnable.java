package unnamed;

class PurchaseRunnable implements Runnable {
    final PurchaseObserver observer;
    final PurchaseRecord purchase;

    PurchaseRunnable(PurchaseObserver observer, PurchaseRecord purchase) {
        this.observer = observer;
        this.purchase = purchase;
    }

    @Override
    public void run() {
        // Holds the same lock as PurchaseUpdatesTask, so adding and saving are never interleaved
        // with its additions.
        synchronized(this.observer.purchaser.purchaseResults) {
            this.observer.purchaser.addPurchaseResult(this.purchase);
            this.observer.purchaser.savePurchases();
        }

        // Polling starts outside the lock.
        this.observer.purchaser.startPollingThread();
    }
}
