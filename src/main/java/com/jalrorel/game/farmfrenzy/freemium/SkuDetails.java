/*
 * Parses one product-details JSON record into string fields, keeping the raw text for toString and
 * the caller-given item type beside it.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String itemType;
    String sku;
    /**
     * Read from the record's own "type" key, separate from itemType, which the caller passes in.
     */
    String type;
    String price;
    String title;
    String description;

    String json;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException
    {
        this.itemType = itemType;
        this.json = jsonSkuDetails;
        // optString substitutes a default for absent fields instead of throwing. Only malformed
        // JSON throws JSONException.
        JSONObject o = new JSONObject(json);
        // The SKU comes from the "productId" key, so getSku returns that value.
        sku = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() { return sku; }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
