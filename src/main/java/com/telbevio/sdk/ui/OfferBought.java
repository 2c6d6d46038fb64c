/*
 * Shows a bought offer's code, and its pin when there is one, above a close button; the view
 * starts hidden. Callers store the response with setCode and then call refresh, which either
 * writes the text and shows the view or hides it when no code is set.
 */
package com.telbevio.sdk.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevio.sdk.FlyerListResponse;
import com.telbevio.sdk.OfferBoughtClickListener;
import com.telbevio.sdk.ResourceHelper;

/**
 * The code (and pin) of a bought offer, with a button that closes it
 */
public class OfferBought extends LinearLayout {
    private final TextView codeView;
    /**
     * Null until setCode is called; refresh then hides the view.
     */
    private FlyerListResponse code;

    public OfferBought(Context context) {
        super(context);
        setOrientation(VERTICAL);
        codeView = new TextView(context);
        addView(codeView);
        addView(LoginForm.button(context, "telbevio_close", new OfferBoughtClickListener(this)));
        setVisibility(GONE);
    }

    public void setCode(FlyerListResponse code) {
        this.code = code;
    }

    public void refresh() {
        if (code == null) {
            setVisibility(GONE);
            return;
        }
        Context c = getContext();
        String text = ResourceHelper.getString(c, "telbevio_offer_code") + " " + code.getCode();
        // A null pin adds no second line, so only the code line shows.
        if (code.getPin() != null) {
            text += "\n" + ResourceHelper.getString(c, "telbevio_offer_pin") + " " + code.getPin();
        }
        codeView.setText(text);
        setVisibility(VISIBLE);
    }

    /**
     * Hides the view without clearing the code, so a later refresh shows the same code again.
     */
    public static void close(OfferBought bought) {
        bought.setVisibility(GONE);
    }
}
