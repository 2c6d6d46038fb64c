/*
 * Vertical coupon view with an image, a code text and an info text. The image starts hidden and
 * fills the height left over. prepareImage switches to image mode and setCouponImageUrl loads the
 * image through the Picasso instance from PendingImageView, reporting to the given callback. bind
 * switches to code mode and sets the info text; setPromoValues or setCodeAndPinValues then writes
 * the code text. Because bind hides the image, it must come before prepareImage when an image is
 * shown.
 */
package com.telbevio.sdk.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.telbevio.sdk.FlyerListResponse;
import com.telbevio.sdk.ResourceHelper;

/**
 * A reward's coupon: a coupon image, or its code and pin, or a promo value
 */
public class CuponF extends LinearLayout {
    private final ImageView imageView;
    private final TextView codeView;
    private final TextView infoView;

    public CuponF(Context context) {
        super(context);
        setOrientation(VERTICAL);
        imageView = new ImageView(context);
        codeView = new TextView(context);
        infoView = new TextView(context);
        // Zero height with weight 1 lets the image take the height the two text views leave.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(codeView);
        addView(infoView);
        imageView.setVisibility(GONE);
    }

    /**
     * Hides the code text; call this before loading an image URL.
     */
    public void prepareImage() {
        codeView.setVisibility(GONE);
        imageView.setVisibility(VISIBLE);
    }

    public void setCouponImageUrl(String url, Callback callback) {
        // The callback is told when the load succeeds or fails.
        PendingImageView.picasso(getContext()).load(url).into(imageView, callback);
    }

    public void bind(FlyerListResponse coupon) {
        imageView.setVisibility(GONE);
        codeView.setVisibility(VISIBLE);
        // Sets the info text; showInfo only changes whether it is visible.
        infoView.setText(coupon.getRewardInfo());
    }

    public void setPromoValues(Context context, FlyerListResponse coupon) {
        // The label and the code are joined by a space, as in "label ABC".
        codeView.setText(ResourceHelper.getString(context, "telbevio_reward_promo") + " " + coupon.getCode());
    }

    public void setCodeAndPinValues(Context context, FlyerListResponse coupon) {
        // Two lines: the code label and code on the first, the pin label and pin on the second.
        codeView.setText(ResourceHelper.getString(context, "telbevio_offer_code") + " " + coupon.getCode() + "\n"
                + ResourceHelper.getString(context, "telbevio_offer_pin") + " " + coupon.getPin());
    }

    public void showInfo(String info) {
        infoView.setVisibility(info == null ? View.GONE : View.VISIBLE);
    }
}
