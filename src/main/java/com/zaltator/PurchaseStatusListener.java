/*
 * Success callback for PrimaryActivity.OverwritePurchaseTask that copies the purchase-status reply
 * onto the activity. An existing purchase puts the activity in state 3 and stores that purchase.
 * Otherwise the activity gets state 2 and the new purchase's id, product, contacts, SKU, type,
 * payload and managed flag. Either way one status analytics event is queued, and access$2900 runs
 * last, after every field has been written.
 */
package com.zaltator;

import com.android.volley.Response;

final class PurchaseStatusListener implements Response.Listener {
    final PrimaryActivity.OverwritePurchaseTask owner;

    PurchaseStatusListener(PrimaryActivity.OverwritePurchaseTask owner) {
        this.owner = owner;
    }

    private void processStatus(PurchaseStatusResponse response) {
        if (response.getExistingPurchase() != null) {
            this.owner.activity.state = 3;
            this.owner.activity.existingPurchase = response.getExistingPurchase();
            RequestQueueManager.getInstance(this.owner.activity).add(AnalyticsEventFactory.createStatusEvent(this.owner.activity, "exist"));
        } else {
            this.owner.activity.state = 2;
            this.owner.activity.purchaseId = response.getPurchaseId();
            this.owner.activity.product = response.getProduct();
            this.owner.activity.contacts = response.getAssociatedParents();
            this.owner.activity.sku = response.getProduct().getSku();
            this.owner.activity.type = response.getType();
            this.owner.activity.developerPayload = response.getDeveloperPayload();
            this.owner.activity.managed = response.isManaged();
            RequestQueueManager.getInstance(this.owner.activity).add(AnalyticsEventFactory.createStatusEvent(this.owner.activity, null));
        }
        PrimaryActivity.access$2900();
    }

    @Override
    public final void onResponse(Object obj) {
        PurchaseStatusResponse purchaseStatusResponse = (PurchaseStatusResponse) obj;
        // Whether getExistingPurchase is null decides the branch; the analytics status is "exist"
        // for an existing purchase and null for a new one.
        if (purchaseStatusResponse.getExistingPurchase() != null) {
            this.owner.activity.state = 3;
            this.owner.activity.existingPurchase = purchaseStatusResponse.getExistingPurchase();
            RequestQueueManager.getInstance(this.owner.activity).add(AnalyticsEventFactory.createStatusEvent(this.owner.activity, "exist"));
        } else {
            // In state 2 the activity's existingPurchase field is left as it was.
            this.owner.activity.state = 2;
            this.owner.activity.purchaseId = purchaseStatusResponse.getPurchaseId();
            this.owner.activity.product = purchaseStatusResponse.getProduct();
            this.owner.activity.contacts = purchaseStatusResponse.getAssociatedParents();
            // The new-purchase branch requires a product in the reply, because the SKU is read
            // from it.
            this.owner.activity.sku = purchaseStatusResponse.getProduct().getSku();
            this.owner.activity.type = purchaseStatusResponse.getType();
            this.owner.activity.developerPayload = purchaseStatusResponse.getDeveloperPayload();
            this.owner.activity.managed = purchaseStatusResponse.isManaged();
            RequestQueueManager.getInstance(this.owner.activity).add(AnalyticsEventFactory.createStatusEvent(this.owner.activity, null));
        }
        PrimaryActivity.access$2900();
    }
}
