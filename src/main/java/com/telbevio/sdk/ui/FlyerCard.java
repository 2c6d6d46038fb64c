/*
 * Shows a flyer card in a dialog for the given activity. load sends a CardRequest whose listener
 * receives the FlyerHandler; setCard then refresh stores the response and builds the dialog. show
 * lays out the title, the flipping images, an ad container, a result line and three buttons, each
 * of which sends a request or starts an activity. It then schedules saveResult after the card's
 * duration and loads the ad with this object as listener. onCardLoaded shows the ad either as a
 * VAST video or through Cage. The request listeners get the same handler, and close clears its
 * pending work.
 */
package com.telbevio.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telbevio.external.common.MoPubBrowser;
import com.telbevio.sdk.ApiResponse;
import com.telbevio.sdk.Cage;
import com.telbevio.sdk.CardDataRequest;
import com.telbevio.sdk.CardDoneRequest;
import com.telbevio.sdk.CardRequest;
import com.telbevio.sdk.CardResponse;
import com.telbevio.sdk.CardResultRequest;
import com.telbevio.sdk.ErrorMessages;
import com.telbevio.sdk.FlyerCardListener;
import com.telbevio.sdk.FlyerDataListener;
import com.telbevio.sdk.FlyerDoneListener;
import com.telbevio.sdk.FlyerListResponse;
import com.telbevio.sdk.PlaybackCallback;
import com.telbevio.sdk.PublicCard;
import com.telbevio.sdk.PublicCardInterstitial;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.ResourceHelper;
import com.telbevio.sdk.SaveResultListener;
import com.telbevio.sdk.TelbeVio;
import com.telbevio.sdk.VastCallback;
import com.telbevio.sdk.VastParseTask;
import com.telbevio.sdk.VastParser;
import com.telbevio.sdk.VideoPlayer;

/**
 * A flyer card the game shows: its title and flipping images, the server's ad when the ad flags allow one,
 * and, once it has been seen for its duration, the points it gives
 */
public class FlyerCard implements IPublicCard$OnCardLoadListener {
    private final Activity activity;
    private final int cardId;
    /**
     * Shared by every request listener and the delayed saveResult; close removes everything
     * pending on it.
     */
    private final FlyerHandler handler;
    /**
     * Must be set through setCard before refresh, since show reads it without a null check.
     */
    private CardResponse card;
    private PublicCard ad;
    private Dialog dialog;
    private ImageFlipper flipper;
    private FrameLayout adContainer;
    private TextView resultView;
    /**
     * Uptime in milliseconds when the dialog was shown; saveResult measures the time seen from it.
     */
    private long shownAt;
    private VideoPlayer player;

    public FlyerCard(Activity activity, int cardId) {
        this.activity = activity;
        this.cardId = cardId;
        handler = new FlyerHandler(this);
    }

    /** Asks the server for the card; without one nothing shows and the game goes on. */
    public void load() {
        CardRequest request = new CardRequest(cardId);
        request.addListener(new FlyerCardListener(this, handler));
        RequestManager.getInstance().sendRequest(request);
    }

    public static void setCard(FlyerCard flyer, CardResponse card) {
        flyer.card = card;
    }

    public static void refresh(FlyerCard flyer) {
        flyer.show();
    }

    boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void show() {
        // With no activity, or one that is finishing, nothing is built and no timer is scheduled.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(card.getTitle());
        flipper = new ImageFlipper(activity);
        adContainer = new FrameLayout(activity);
        resultView = new TextView(activity);
        root.addView(title);
        // LayoutParams sizes are in pixels, so the flipper is 160 by 160 pixels whatever the
        // screen density.
        root.addView(flipper, new LinearLayout.LayoutParams(160, 160));
        root.addView(adContainer);
        root.addView(resultView);
        root.addView(LoginForm.button(activity, "telbevio_flyer_coupon", new View.OnClickListener() {
            public void onClick(View v) {
                // The coupon button asks the server for the card's data; FlyerDataListener gets
                // the handler.
                CardDataRequest request = new CardDataRequest(cardId);
                request.addListener(new FlyerDataListener(handler));
                RequestManager.getInstance().sendRequest(request);
            }
        }));
        root.addView(LoginForm.button(activity, "telbevio_flyer_more", new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the SDK's entry screen; the card dialog stays open.
                activity.startActivity(new Intent(activity, TelbeVio.getEntryActivityClass()));
            }
        }));
        root.addView(LoginForm.button(activity, "telbevio_close", new View.OnClickListener() {
            public void onClick(View v) {
                // The close button does not close the dialog itself; it sends a done request whose
                // FlyerDoneListener gets the handler.
                CardDoneRequest request = new CardDoneRequest(cardId);
                request.addListener(new FlyerDoneListener(handler));
                RequestManager.getInstance().sendRequest(request);
            }
        }));
        dialog = new Dialog(activity);
        // Cancelling with back or an outside touch calls close directly, without sending the done
        // request.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface d) {
                close();
            }
        });
        // the card scrolls where the screen is lower than it, so its buttons can be reached
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(root);
        dialog.setContentView(scroll);
        dialog.show();
        // The images are set only after the dialog is shown.
        flipper.setImages(card.getImages());
        shownAt = SystemClock.uptimeMillis();
        // The delay is the duration in seconds times 1000; for example, 15 gives 15000 ms. close
        // removes this runnable, and saveResult checks isShowing in any case.
        handler.postDelayed(new Runnable() {
            public void run() {
                saveResult();
            }
        }, card.getDuration() * 1000);
        // The card id as a string is both the ad's placement and the key passed to load.
        ad = PublicCardInterstitial.create(activity, String.valueOf(cardId), adContainer, card);
        ad.load(String.valueOf(cardId), this);
    }

    /** The card has been seen: the server counts it and answers the points it gives. */
    void saveResult() {
        // Once the dialog is dismissed, nothing is sent.
        if (!isShowing()) {
            return;
        }
        // Integer division truncates, so 15999 ms reports 15 seconds.
        int seconds = (int) ((SystemClock.uptimeMillis() - shownAt) / 1000);
        CardResultRequest request = new CardResultRequest(cardId, seconds);
        request.addListener(new SaveResultListener(handler));
        RequestManager.getInstance().sendRequest(request);
    }

    @Override
    public void onCardLoaded(IPublicCard loaded) {
        ad.show();
        final String link = ad.getLink();
        // A null or empty link leaves the container without a click action.
        if (link != null && link.length() > 0) {
            // the ad opens its page in the in-app browser
            adContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, MoPubBrowser.class).putExtra("URL", link));
                }
            });
        }
        String data = ad.getCardView().getAdData();
        // Ad data containing a VAST tag is parsed and played as a video; anything else goes to
        // Cage as markup.
        if (data.contains("<VAST")) {
            VastParser parser = new VastParser();
            parser.callback = new VastCallback() {
                public void onVastParsed(VastParser parsed) {
                    // Without a media file URL, no player is added.
                    if (parsed.mediaFileUrl == null) {
                        return;
                    }
                    player = new VideoPlayer(activity, parsed, new PlaybackCallback() {
                        public void onVideoComplete(boolean closed) {
                        }

                        public void onVideoError(boolean closed) {
                            // A playback error removes the player, while completion leaves it in
                            // place.
                            adContainer.removeAllViews();
                        }
                    });
                    adContainer.addView(player);
                    player.start();
                }
            };
            parser.task = new VastParseTask(parser, (byte) 0);
            parser.task.execute(data);
        } else {
            adContainer.addView(Cage.create(activity, null, true, String.valueOf(cardId), data, null));
        }
    }

    @Override
    public void onCardFailed(IPublicCard failed) {
        // Only the ad area is hidden; the rest of the card stays.
        adContainer.setVisibility(View.GONE);
    }

    void onError(ApiResponse response) {
        ErrorMessages.showError(response.getErrorCode(), response.getErrorMessage(), activity);
    }

    /**
     * Makes the container visible again, even after onCardFailed hid it, and replaces the ad with
     * the coupon view.
     */
    void showCoupon(FlyerListResponse coupon) {
        OfferBought bought = new OfferBought(activity);
        bought.setCode(coupon);
        bought.refresh();
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        adContainer.addView(bought);
    }

    void showResult(int points) {
        // The label and the points are joined by a space, as in "label 50".
        resultView.setText(ResourceHelper.getString(activity, "telbevio_flyer_result") + " " + points);
    }

    /** Closes the card; the game goes on. */
    void close() {
        // A null token removes every pending callback and message, including the delayed
        // saveResult.
        handler.removeCallbacksAndMessages(null);
        // The flipper, ad and dialog are null if show never ran, so each one is checked first.
        if (flipper != null) {
            flipper.stop();
        }
        if (ad != null) {
            ad.destroy();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
