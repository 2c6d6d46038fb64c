// Stand-in for the outside ad library's in-app browser (README): a WebView with back and forward
// arrows, driven by the SDK's TelbeVioAdsWebViewClient. Opened with the extra "URL".
package com.telbevio.external.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.telbevio.sdk.TelbeVioAdsWebViewClient;

public class MoPubBrowser extends Activity {
    private WebView webView;
    private ImageButton backButton;
    private ImageButton forwardButton;

    /** The forward arrow. */
    public static ImageButton a(MoPubBrowser browser) {
        return browser.forwardButton;
    }

    /** The back arrow. */
    public static ImageButton b(MoPubBrowser browser) {
        return browser.backButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        // Only back and forward arrows are made here, and neither gets an image; MoPub's browser
        // also has refresh and close buttons and draws an icon on each.
        backButton = new ImageButton(this);
        forwardButton = new ImageButton(this);
        bar.addView(backButton);
        bar.addView(forwardButton);
        // The WebView keeps its default settings, so JavaScript stays off; MoPub's browser turns
        // it on.
        webView = new WebView(this);
        root.addView(bar);
        root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1f));
        setContentView(root);
        webView.setWebViewClient(new TelbeVioAdsWebViewClient(this));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (webView.canGoBack()) webView.goBack();
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (webView.canGoForward()) webView.goForward();
            }
        });
        String url = getIntent().getStringExtra("URL");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
