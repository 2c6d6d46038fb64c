/*
 * Fills a SingleRewardFragment's coupon view from a flyer-list reply while a progress dialog is
 * open. When the reply has a coupon image, the dialog goes to a CuponF$ImageLoadedCallback along
 * with the image url and is not dismissed here. Otherwise the dialog is dismissed at once and the
 * coupon is bound with promo or code-and-pin values. The reward info is then set and message 10 is
 * sent to the fragment's handler.
 */
package com.telbevio.sdk;

import android.app.Dialog;
import android.content.Context;

import com.telbevio.sdk.fragment.SingleRewardFragment;
import com.telbevio.sdk.ui.CuponF$ImageLoadedCallback;

public final class SingleRewardListener implements ApiCallback {
    private SingleRewardFragment fragment;
    private final Dialog dialog;
    private final Context context;

    public SingleRewardListener(SingleRewardFragment fragment, Dialog dialog, Context context) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public final void onSuccess(ApiResponse apiResponse) {
        FlyerListResponse response = (FlyerListResponse) apiResponse;

        if (response.hasCouponImage()) {
            SingleRewardFragment.getCouponView(this.fragment).prepareImage();
            SingleRewardFragment.getCouponView(this.fragment).setCouponImageUrl(response.getCouponImageUrl(), new CuponF$ImageLoadedCallback(this, dialog));
        } else {
            dialog.dismiss();
            SingleRewardFragment.getCouponView(this.fragment).bind(response);

            if (response.isPromo()) {
                SingleRewardFragment.getCouponView(this.fragment).setPromoValues(context, response);
            } else {
                SingleRewardFragment.getCouponView(this.fragment).setCodeAndPinValues(context, response);
            }

            SingleRewardFragment.setRewardInfo(this.fragment, response.getRewardInfo());
            SingleRewardFragment.getHandler(this.fragment).sendEmptyMessage(10);
        }
    }

    @Override
    public final void onError(ApiResponse apiResponse) {
        // An error only closes the dialog; nothing is shown to the user from this listener.
        dialog.dismiss();
    }
}
