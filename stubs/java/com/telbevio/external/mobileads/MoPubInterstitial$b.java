// Stand-in (README): the outside ad library's interstitial states.
package com.telbevio.external.mobileads;

public enum MoPubInterstitial$b {
    NOT_READY, READY, SHOWING, DESTROYED
}
