/*
 * Handles a finished purchase off the callback thread. Success goes to processPurchase with
 * result.isFinished() as the Zaltator flag, response code 7 starts a restore, and other failures
 * or exceptions go to handlePurchaseError.
 */
package com.jalrorel.game.farmfrenzy.freemium;

class PurchaseResultThread extends Thread {
	final FreemiumMarket owner;
	final IabResult result;
	final Purchase purchase;

	PurchaseResultThread(FreemiumMarket owner, IabResult result, Purchase purchase) {
		this.owner = owner;
		this.result = result;
		this.purchase = purchase;
	}

	@Override
	public void run() {
		try {
			if(owner.iabHelper == null) return;

			if(this.result.isSuccess()) {
				this.owner.processPurchase(this.purchase, this.result.isFinished());
			} else if (this.result.getResponseCode() == 7) {
				owner.restorePurchases();
			} else {
				owner.handlePurchaseError(result, purchase);
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			owner.handlePurchaseError(result, purchase);
		}
	}
}
