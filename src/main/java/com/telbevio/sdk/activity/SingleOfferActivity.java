/*
 * Shows one offer and lets the user buy it for points. onCreate reads the offer id, wires the buy
 * button, adds a code view under the content and sends an OfferRequest whose callback gets the
 * progress dialog; with the BUY extra it also disables the button and asks for confirmation.
 * onOfferResponse fills the title, description, cost and image from the first offer of a response.
 * buyOffer sends the purchase request. The static accessors let the listener and callback classes
 * reach this activity's handler, code view and buy button.
 */
package com.telbevio.sdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telbevio.sdk.BuyOfferRequest;
import com.telbevio.sdk.OfferItem;
import com.telbevio.sdk.OfferRequest;
import com.telbevio.sdk.OfferResponse;
import com.telbevio.sdk.ProgressDialog2;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.ResourceHelper;
import com.telbevio.sdk.SingleOfferBuyClickListener;
import com.telbevio.sdk.SingleOfferConfirmListener;
import com.telbevio.sdk.SingleOfferPurchaseCallback;
import com.telbevio.sdk.SingleOfferRedeemCallback;
import com.telbevio.sdk.ui.OfferBought;
import com.telbevio.sdk.ui.PendingImageView;

/**
 * One offer (extra "OFFER_ID"); buying it for points shows its code. With "BUY" it asks to buy at once.
 */
public class SingleOfferActivity extends BarActivity {
    /**
     * Comes from the OFFER_ID extra, or 0 when the extra is absent; both the details request and
     * buyOffer send this id.
     */
    private int offerId;
    private OfferBought codeView;
    /**
     * Acts only on messages whose what is 9, opening the String in msg.obj as a link; any other
     * message is ignored, and a non-String obj would fail the cast. Reached from outside through
     * getHandler.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 9) {
                ResourceHelper.openLink(SingleOfferActivity.this, (String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offerId = getIntent().getIntExtra("OFFER_ID", 0);
        setBarContent("telbevio_single_offer");
        ((Button) findViewById(ResourceHelper.getIdentifier(this, "id", "telbevioOfferBuy")))
                .setOnClickListener(new SingleOfferBuyClickListener(this));
        // Added to the content after the layout is set; callbacks reach it through getCodeView.
        codeView = new OfferBought(this);
        content.addView(codeView);
        // The dialog is not kept in a field; it goes to the callback along with the request.
        ProgressDialog2 dialog = ProgressDialog2.createAndShow(this);
        OfferRequest request = new OfferRequest(offerId);
        request.addListener(new SingleOfferPurchaseCallback(this, dialog));
        RequestManager.getInstance().sendRequest(request);
        // With BUY the details request still goes out, and the buy button is disabled before the
        // confirmation dialog opens so it cannot be pressed while the dialog is up.
        if (getIntent().getBooleanExtra("BUY", false)) {
            setBusy(this, true);
            ResourceHelper.showConfirmDialog(this, ResourceHelper.getString(this, "confirmation_title"),
                    ResourceHelper.getString(this, "confirmation_buy_offer"), new SingleOfferConfirmListener(this));
        }
    }

    public void onOfferResponse(OfferResponse response) {
        // An empty list leaves the layout's fields as they were.
        if (response.getOffers().isEmpty()) {
            return;
        }
        // Only the first offer is used; if a response holds two, the second is ignored.
        OfferItem offer = response.getOffers().get(0);
        ((TextView) findViewById(ResourceHelper.getIdentifier(this, "id", "offer_title"))).setText(offer.t);
        ((TextView) findViewById(ResourceHelper.getIdentifier(this, "id", "offerDescription"))).setText(offer.sd);
        ((TextView) findViewById(ResourceHelper.getIdentifier(this, "id", "offer_cost"))).setText(String.valueOf(offer.cp));
        ((PendingImageView) findViewById(ResourceHelper.getIdentifier(this, "id", "offerImage"))).setImgUrl(offer.ti);
    }

    public static void buyOffer(SingleOfferActivity activity) {
        // The button stays disabled after the request is sent; nothing in this method enables it
        // again.
        setBusy(activity, true);
        ProgressDialog2 dialog = ProgressDialog2.createAndShow(activity);
        BuyOfferRequest request = new BuyOfferRequest(activity.offerId);
        request.addListener(new SingleOfferRedeemCallback(activity, dialog));
        RequestManager.getInstance().sendRequest(request);
    }

    public static void setBusy(SingleOfferActivity activity, boolean busy) {
        // Inverted: busy true disables the button, busy false enables it.
        activity.findViewById(ResourceHelper.getIdentifier(activity, "id", "telbevioOfferBuy"))
                .setEnabled(!busy);
    }

    public static Handler getHandler(SingleOfferActivity activity) {
        return activity.handler;
    }

    public static OfferBought getCodeView(SingleOfferActivity activity) {
        return activity.codeView;
    }
}
