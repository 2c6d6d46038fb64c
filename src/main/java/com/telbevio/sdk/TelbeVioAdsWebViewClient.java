/*
 * Drives the in-app browser's WebView. Load errors become a short toast. Navigation to app store
 * links or to non-http schemes is handed to an outside app when one can handle it, and other URLs
 * stay in the WebView. Each page start and finish updates the browser's arrow icons from the
 * WebView's history state.
 */
package com.telbevio.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.telbevio.external.common.MoPubBrowser;

public final class TelbeVioAdsWebViewClient extends WebViewClient
{

    private MoPubBrowser browser;

    public TelbeVioAdsWebViewClient(MoPubBrowser browser1)
    {
        browser = browser1;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Uses the browser activity as the toast context and appends the WebView's error
        // description.
        Toast.makeText(browser, (new StringBuilder("TelbeVioAdsBrowser error: ")).append(description).toString(), Toast.LENGTH_SHORT).show();
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Returning false leaves the load to the WebView.
        if(url == null)
        {
            return false;
        } else
        {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            boolean isMarketAction = false;
            if(url != null)
            {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                // Either store host counts whatever the scheme, and any URL with the market scheme
                // counts whatever the host.
                if("play.google.com".equals(host) || "market.android.com".equals(host))
                    isMarketAction = true;
                else
                if("market".equals(scheme))
                    isMarketAction = true;
                else
                    isMarketAction = false;
            } else
            {
                isMarketAction = false;
            }
            // Ссылки на маркет и не-http схемы открываются внешним приложением
            boolean isSchemeSupported = false;
            // Non-market URLs are handed out only when their scheme is neither http nor https; for
            // example, a tel: or mailto: URL qualifies, while a plain https page does not.
            if(!isMarketAction)
            {
                boolean isHttp;
                if(url == null)
                    isHttp = false;
                else
                {
                    String scheme = Uri.parse(url).getScheme();
                    isHttp = "http".equals(scheme) || "https".equals(scheme);
                }
                if(!isHttp)
                    isSchemeSupported = true;
                else
                    isSchemeSupported = false;
            } else
            {
                isSchemeSupported = true;
            }
            // Even a qualifying URL stays in the WebView when no installed app can handle the VIEW
            // intent, since false is returned then.
            if(isSchemeSupported && ResourceHelper.canHandleIntent(browser, intent))
            {
                browser.startActivity(intent);
                // The browser closes after handing off, and returning true tells the WebView not
                // to load the URL itself.
                browser.finish();
                return true;
            } else
            {
                return false;
            }
        }
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        // The UNRIGHT_ARROW icon is set at each page start and replaced in onPageFinished by
        // RIGHT_ARROW when the view can go forward.
        MoPubBrowser.a(browser).setImageDrawable(BrowserIcon.UNRIGHT_ARROW.getDrawable(browser));
    }

    public void onPageFinished(WebView view, String url)
    {
        Drawable leftDrawable;
        super.onPageFinished(view, url);
        // Chosen from canGoBack once the page has loaded: LEFT_ARROW when there is history to go
        // back to, UNLEFT_ARROW otherwise.
        leftDrawable = view.canGoBack() ? BrowserIcon.LEFT_ARROW.getDrawable(browser) : BrowserIcon.UNLEFT_ARROW.getDrawable(browser);
        MoPubBrowser.b(browser).setImageDrawable(leftDrawable);
        // Likewise chosen from canGoForward: RIGHT_ARROW or UNRIGHT_ARROW.
        Drawable rightDrawable = view.canGoForward() ? BrowserIcon.RIGHT_ARROW.getDrawable(browser) : BrowserIcon.UNRIGHT_ARROW.getDrawable(browser);
        MoPubBrowser.a(browser).setImageDrawable(rightDrawable);
            
    }
}
