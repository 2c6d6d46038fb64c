/*
 * Ends ProxyActivity with the user's payment choice. Each choice queues an analytics event, then
 * returns an Intent whose extras carry the method code, SKU, type and developer payload, with
 * result code -1 (RESULT_OK). Cancelling returns result 0 (RESULT_CANCELED) with no data.
 */
package com.zaltator;

import android.content.Intent;
import android.os.Bundle;

final class PaymentMethodChooser implements ProxyActivity.MethodChoiceListener {
    final ProxyActivity activity;
    final boolean managed;
    final String sku;
    final String type;
    final String developerPayload;

    PaymentMethodChooser(ProxyActivity activity, String sku, String type, String developerPayload, boolean managed) {
        this.activity = activity;
        this.sku = sku;
        this.type = type;
        this.developerPayload = developerPayload;
        this.managed = managed;
    }

    @Override
    public final void onZaltatorSelected() {
        RequestQueueManager.getInstance(this.activity).add(new AnalyticsEvent("HostApp_ChoosePaymentMethod_Click_Store", new EventParams(this.activity)));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // This path uses method code 1 and adds no MANAGED extra, so a reader of the result finds
        // that key only alongside method code 2.
        bundle.putInt("com.zaltator.intent.EXTRAS.CHOSEN_METHOD", 1);
        bundle.putString("com.zaltator.intent.EXTRAS.SKU", this.sku);
        bundle.putString("com.zaltator.intent.EXTRAS.TYPE", this.type);
        bundle.putString("com.zaltator.intent.EXTRAS.DEVELOPER_PAYLOAD", this.developerPayload);
        intent.putExtras(bundle);
        // setResult has to come before finish for the result to reach the calling activity.
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }

    @Override
    public final void onGoogleSelected() {
        RequestQueueManager.getInstance(this.activity).add(new AnalyticsEvent("HostApp_ChoosePaymentMethod_Click_Tmzp", new EventParams(this.activity)));
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("com.zaltator.intent.EXTRAS.CHOSEN_METHOD", 2);
        bundle.putString("com.zaltator.intent.EXTRAS.SKU", this.sku);
        bundle.putString("com.zaltator.intent.EXTRAS.TYPE", this.type);
        bundle.putBoolean("com.zaltator.intent.EXTRAS.MANAGED", this.managed);
        bundle.putString("com.zaltator.intent.EXTRAS.DEVELOPER_PAYLOAD", this.developerPayload);
        intent.putExtras(bundle);
        this.activity.setResult(-1, intent);
        this.activity.finish();
    }

    @Override
    public final void onDialogCancelled() {
        // The null data means the caller gets no extras at all on cancellation.
        this.activity.setResult(0, null);
        this.activity.finish();
    }
}
