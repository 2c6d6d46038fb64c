/*
 * Closes a dialog on a button press with dismiss, which, unlike cancel, does not run the dialog's
 * cancel listener.
 */
package com.telbevio.sdk;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    /**
     * Dismiss the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
