// Stand-in for the outside ad library's HTML interstitial view (README): a WebView that loads the ad's HTML.
package com.telbevio.external.mobileads;

import android.content.Context;
import android.webkit.WebView;

import com.telbevio.sdk.AdConfig;
import com.telbevio.sdk.InterstitialListener;

public class HtmlInterstitialWebView extends WebView {
    public HtmlInterstitialWebView(Context context, AdConfig adConfig) {
        super(context);
    }

    public void a(InterstitialListener listener, boolean withJavaScript, String htmlId, String htmlData) {
        getSettings().setJavaScriptEnabled(withJavaScript);
        loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        if (listener != null) {
            listener.onInterstitialLoaded();
        }
    }
}
