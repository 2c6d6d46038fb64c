/*
 * Maps a tap in the payment-method dialog to the MethodChoiceListener. Item 0 calls
 * onGoogleSelected, item 1 calls onZaltatorSelected, and any other index is handled as a
 * cancellation.
 */
package com.zaltator;

import android.content.DialogInterface;

final class PaymentChoiceClickListener implements DialogInterface.OnClickListener {
    final ProxyActivity activity;
    final ProxyActivity.MethodChoiceListener chooser;

    PaymentChoiceClickListener(ProxyActivity activity, ProxyActivity.MethodChoiceListener methodChoiceListener) {
        this.activity = activity;
        this.chooser = methodChoiceListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The index is the position of the tapped item in the dialog's list, so reordering the
        // list items changes which callback runs.
        if (i == 0) {
            MyLog.logVerbose("ZaltatorManager: Zaltator was chosen");
            this.chooser.onGoogleSelected();
        } else if (i == 1) {
            MyLog.logVerbose("ZaltatorManager: GooglePlay was chosen");
            this.chooser.onZaltatorSelected();
        } else {
            MyLog.logVerbose("ZaltatorManager: cancelled");
            this.chooser.onDialogCancelled();
        }
    }
}
