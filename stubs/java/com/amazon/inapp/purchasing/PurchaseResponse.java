// Stand-in for Amazon in-app purchasing v1 (com.amazon.inapp.purchasing; not served here).
// The answer to a purchase request.
package com.amazon.inapp.purchasing;

public final class PurchaseResponse {
    public enum PurchaseRequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED }

    private final String requestId;
    private final String userId;
    private final PurchaseRequestStatus status;
    private final Receipt receipt;

    public PurchaseResponse(String requestId, String userId, PurchaseRequestStatus status, Receipt receipt) {
        this.requestId = requestId;
        this.userId = userId;
        this.status = status;
        this.receipt = receipt;
    }

    public PurchaseRequestStatus getPurchaseRequestStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    /**
     * The request id is used only by toString; this stub has no getRequestId, unlike Amazon's
     * class, which returns it.
     */
    @Override
    public String toString() {
        return "PurchaseResponse(" + requestId + ", " + status + ")";
    }
}
