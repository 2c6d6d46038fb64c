package com.telbevio.sdk.ui;

import android.app.Dialog;

import com.squareup.picasso.Callback;
import com.telbevio.sdk.SingleRewardListener;

/**
 * Closes the progress dialog once the coupon image has loaded (or failed)
 */
public class CuponF$ImageLoadedCallback implements Callback {
    private final Dialog dialog;

    public CuponF$ImageLoadedCallback(SingleRewardListener listener, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess() {
        dialog.dismiss();
    }

    @Override
    public void onError() {
        dialog.dismiss();
    }
}
