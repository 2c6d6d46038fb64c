/*
 * Loads a flyer card's ad: loadAd checks the server's ad flags, builds the ad URL from the card id
 * and the SDK's base host, and fetches it through Trap. The answer or the failure marks the view
 * loaded or failed, then tells the card's load listener when the view's interstitial is a
 * PublicCardInterstitial.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.net.Uri;

import com.telbevio.external.mobileads.AdViewController;
import com.telbevio.external.mobileads.MoPubInterstitial;
import com.telbevio.external.mobileads.MoPubView;
import com.telbevio.sdk.ui.IPublicCard$OnCardLoadListener;

/**
 * Controller of a flyer card's ad: asks the ad server (/m/ad on the SDK's host) when the server's ad flags allow it
 */
public final class CardController extends AdViewController implements RequestCallback {
    private String cardId;
    private AdConfig adConfig;
    private String adData;

    public CardController(Context context, MoPubView view) {
        super(context, view);
    }

    /**
     * Set this before loadAd, which reads cardId both for the config's ad unit id and for the URL.
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getLink() {
        return adConfig == null ? null : adConfig.getClickthroughUrl();
    }

    public AdConfig getAdConfig() {
        return adConfig;
    }

    public String getAdData() {
        return adData;
    }

    @Override
    public void loadAd() {
        // Ads are refused only when flags exist and say no; while the flags are still null the
        // load goes ahead.
        AdFlagsApi flags = ZeeApplication.getInstance().getAdFlags();
        if (flags != null && !flags.getShowAds()) {
            onAdFailed();
            return;
        }
        adConfig = new AdConfig(context);
        adConfig.setAdUnitId(cardId);
        // The authority is the host plus any port, without scheme or path.
        String host = Uri.parse(RequestManager.getBaseUrl()).getEncodedAuthority();
        String url = new GlRenderer(context).withAdUnitId(cardId).buildUrl(host);
        Trap.create(view, url, adConfig.getUserAgent()).fetch(adConfig);
    }

    @Override
    public void onAdResponse(AdConfig config, String body) {
        // adData is stored before adLoaded, so anything adLoaded triggers already sees this body
        // through getAdData.
        adData = body;
        adLoaded();
        IPublicCard$OnCardLoadListener listener = loadListener();
        // The listener is non-null only when the interstitial is a PublicCardInterstitial, so the
        // cast matches the type loadListener checked.
        if (listener != null) {
            listener.onCardLoaded((PublicCardInterstitial) view.getInterstitial());
        }
    }

    @Override
    public void onAdFailed() {
        adFailed();
        IPublicCard$OnCardLoadListener listener = loadListener();
        if (listener != null) {
            listener.onCardFailed((PublicCardInterstitial) view.getInterstitial());
        }
    }

    private IPublicCard$OnCardLoadListener loadListener() {
        MoPubInterstitial interstitial = view.getInterstitial();
        return interstitial instanceof PublicCardInterstitial
                ? ((PublicCardInterstitial) interstitial).getLoadListener() : null;
    }
}
