// Stand-in for the outside ad library's MRAID view (README): a plain WebView; the MRAID bridge isn't here.
package com.telbevio.external.mobileads;

import android.content.Context;
import android.webkit.WebView;

import com.telbevio.sdk.AdConfig;

public class MraidView extends WebView {
    public MraidView(Context context, AdConfig adConfig, MraidView$b viewStateListener,
            MraidView$f nativeCommandListener, MraidView$h contentViewListener) {
        super(context);
    }
}
