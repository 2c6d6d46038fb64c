/*
 * Parses the purchase JSON once, in the constructor, into order id, product id, developer payload
 * and token, and keeps the raw JSON and the signature unchanged beside them.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its JSON and the store's signature of it.
 */
public class Purchase {
    String itemType;
    String orderId;
    String sku;
    String developerPayload;
    String token;
    String originalJson;
    String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Malformed JSON throws JSONException out of the constructor, so no Purchase exists for
        // it.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        // The token is read from "token", falling back to "purchaseToken"; optString gives an
        // empty string when both keys are absent.
        token = o.optString("token", o.optString("purchaseToken"));
    }

    public String getSku() { return sku; }
    public String getType() { return itemType; }
    public String getToken() { return token; }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
