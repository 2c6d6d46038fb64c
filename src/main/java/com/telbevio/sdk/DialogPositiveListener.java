/*
 * Cancels the dialog on a positive-button press and, when a callback was given, reports true to
 * it, the Boolean that OpenUrlCallback expects.
 */
package com.telbevio.sdk;

import android.content.DialogInterface;

public final class DialogPositiveListener implements DialogInterface.OnClickListener {
    private final ValueCallback listener;

    public DialogPositiveListener(ValueCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        // With a null callback the button only closes the dialog.
        if(this.listener != null) {
            this.listener.onResult(true);
        }
    }
}
