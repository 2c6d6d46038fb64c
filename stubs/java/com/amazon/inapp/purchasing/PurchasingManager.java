// Stand-in for Amazon in-app purchasing v1 (com.amazon.inapp.purchasing; not served here).
// There is no Amazon Appstore client here to sign the user in or take a payment: every request
// gets a request id and is answered FAILED (user id unknown, purchase not made, no updates),
// delivered to the registered observer on the main thread.
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;

public final class PurchasingManager {
    private static BasePurchasingObserver observer;
    private static int nextRequestId = 1;

    private PurchasingManager() {
    }

    public static synchronized void registerObserver(BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
        post(new Runnable() {
            public void run() {
                observer.onSdkAvailable(false);
            }
        });
    }

    public static String initiateGetUserIdRequest() {
        final String requestId = newRequestId();
        post(new Runnable() {
            public void run() {
                observer.onGetUserIdResponse(new GetUserIdResponse(requestId, GetUserIdResponse.GetUserIdRequestStatus.FAILED, null));
            }
        });
        return requestId;
    }

    public static String initiatePurchaseRequest(String sku) {
        final String requestId = newRequestId();
        post(new Runnable() {
            public void run() {
                observer.onPurchaseResponse(new PurchaseResponse(requestId, null, PurchaseResponse.PurchaseRequestStatus.FAILED, null));
            }
        });
        return requestId;
    }

    public static String initiatePurchaseUpdatesRequest(final Offset offset) {
        final String requestId = newRequestId();
        post(new Runnable() {
            public void run() {
                observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, null,
                        PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.FAILED, new HashSet<Receipt>(),
                        Collections.<String>emptySet(), offset, false));
            }
        });
        return requestId;
    }

    private static synchronized String newRequestId() {
        return String.valueOf(nextRequestId++);
    }

    /** Delivers an answer to the observer, if one is registered. */
    private static synchronized void post(final Runnable answer) {
        if (observer != null) {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }
}
