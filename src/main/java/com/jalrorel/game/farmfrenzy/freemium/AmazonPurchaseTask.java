package com.jalrorel.game.farmfrenzy.freemium;

class AmazonPurchaseTask implements Runnable {
    final AmazonPurchaser observer;
    final ScoreEntry purchase;

    AmazonPurchaseTask(AmazonPurchaser observer, ScoreEntry purchase) {
        this.observer = observer;
        this.purchase = purchase;
    }

    @Override
    public void run() {
        // Holds the same lock as AmazonPurchaseUpdateTask, so adding and saving are never interleaved
        // with its additions.
        synchronized(this.observer.purchaser.purchaseResults) {
            this.observer.purchaser.addPurchaseResult(this.purchase);
            this.observer.purchaser.savePurchases();
        }

        // Polling starts outside the lock.
        this.observer.purchaser.startPollingThread();
    }
}
