// Stand-in (README): the outside ad library's custom-event adapter; g() lets it go.
package com.telbevio.external.mobileads;

public class InterstitialAdapter {
    public void g() {
    }
}
