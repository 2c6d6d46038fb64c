/*
 * Copies the sku, title, description and price of the activity's product into a JSON object for
 * the JavaScript caller.
 */
package com.zaltator;

import android.app.Activity;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

final class GetProductDetailsTask implements Runnable {

    final ZaltatorWebApp webApp;
    final Activity activity;
    final CallbackContext callback;

    GetProductDetailsTask(ZaltatorWebApp webApp, Activity activity, CallbackContext callback) {
        this.webApp = webApp;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void run() {
        final PrimaryActivity primaryActivity = (PrimaryActivity) activity;
        // The product is read from a field the activity holds, and it is dereferenced only inside
        // the try below.
        final Product product = primaryActivity.product;

        JSONObject product_json = new JSONObject();

        try {
            // org.json's put omits any key whose value is null, so a product with no title gives
            // an object with no title key.
            product_json.put("sku", product.sku);
            product_json.put("title", product.title);
            product_json.put("description", product.description);
            product_json.put("price", product.price);
        }
        catch (Exception e) {
            MyLog.logError("ZaltatorWebApp: getProductDetails error", e);
            callback.error(5);
        }
        callback.success(product_json);
    }
}
