package com.telbevio.sdk.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An offer's discount: the old price struck through, the new price and the percent
 */
public class OfferDiscount extends LinearLayout {
    private final TextView oldPrice;
    private final TextView newPrice;
    private final TextView percent;

    public OfferDiscount(Context context) {
        this(context, null);
    }

    public OfferDiscount(Context context, AttributeSet attrs) {
        super(context, attrs);
        oldPrice = new TextView(context);
        oldPrice.setPaintFlags(oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        newPrice = new TextView(context);
        percent = new TextView(context);
        addView(oldPrice);
        addView(newPrice);
        addView(percent);
    }

    /**
     * @param percentOff discount percent
     * @param startPrice price before the discount
     * @param discountPrice price after it
     * @param currency currency name
     * @param showBadge whether the discount shows at all
     */
    public void setDiscount(int percentOff, int startPrice, int discountPrice, String currency, boolean showBadge) {
        setVisibility(showBadge && percentOff > 0 ? View.VISIBLE : View.GONE);
        String unit = currency == null ? "" : " " + currency;
        oldPrice.setText(startPrice + unit);
        newPrice.setText(" " + discountPrice + unit);
        percent.setText(" -" + percentOff + "%");
    }
}
