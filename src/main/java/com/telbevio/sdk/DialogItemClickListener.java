/*
 * Forwards the index of the chosen dialog list item to the wrapped ValueCallback, then cancels the
 * dialog.
 */
package com.telbevio.sdk;

import android.content.DialogInterface;

public final class DialogItemClickListener implements DialogInterface.OnClickListener {
    private final ValueCallback listener;

    public DialogItemClickListener(ValueCallback listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The callback runs before cancel and has no null check, so a listener must be given.
        this.listener.onResult(which);
        dialog.cancel();
    }
}
