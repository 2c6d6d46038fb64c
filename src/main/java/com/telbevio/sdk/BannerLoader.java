package com.telbevio.sdk;

import com.telbevio.external.mobileads.MoPubView;

/**
 * Fetches the ad of a view from the ad server's URL and hands the answer to the view's controller
 */
public final class BannerLoader implements RequestCallback {
    private final MoPubView view;
    private final String url;
    private final String userAgent;

    public BannerLoader(MoPubView view, String url, String userAgent) {
        this.view = view;
        this.url = url;
        this.userAgent = userAgent;
    }

    public void fetch(AdConfig adConfig) {
        HandlerFactory.create(this, new RequestParams(url, userAgent, adConfig)).execute();
    }

    @Override
    public void onAdResponse(AdConfig adConfig, String body) {
        if (view.a instanceof RequestCallback) {
            ((RequestCallback) view.a).onAdResponse(adConfig, body);
        }
    }

    @Override
    public void onAdFailed() {
        if (view.a instanceof RequestCallback) {
            ((RequestCallback) view.a).onAdFailed();
        }
    }
}
