/*
 * When the payment-method dialog is cancelled, for example with the back button, this dismisses
 * the dialog and forwards the cancellation to the MethodChoiceListener.
 */
package com.zaltator;

import android.content.DialogInterface;

final class PaymentCancelListener implements DialogInterface.OnCancelListener {
    final ProxyActivity activity;
    final ProxyActivity.MethodChoiceListener chooser;

    PaymentCancelListener(ProxyActivity activity, ProxyActivity.MethodChoiceListener methodChoiceListener) {
        this.activity = activity;
        this.chooser = methodChoiceListener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        this.chooser.onDialogCancelled();
    }
}
