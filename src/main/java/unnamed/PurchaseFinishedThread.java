/*
 * Handles one finished purchase off the callback thread. A success goes to processPurchase, result
 * code 7 starts a restore, and any other failure or an exception reaches handlePurchaseError.
 * Nothing happens once the manager's helper is gone.
 */
package unnamed;

class PurchaseFinishedThread extends Thread {
    final BillingManager owner;
    final StoreResult result;
    final Purchase purchase;

    PurchaseFinishedThread(BillingManager owner, StoreResult result, Purchase purchase) {
        this.owner = owner;
        this.result = result;
        this.purchase = purchase;
    }

    @Override
    public void run() {
        try {
            if (this.owner.helper == null)
                return;
            if (this.result.isSuccess()) {
                // The fromThu flag passed on is the value of result.isCancelled().
                BillingManager.runPurchase(this.owner, this.purchase, this.result.isCancelled());
                return;
            }
            if (this.result.getCode() == 7) {
                this.owner.restorePurchases();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BillingManager.reportPurchaseError(this.owner, this.result, this.purchase);
    }
}
