// Stand-in for Google Mobile Ads' AdRequest (legacy API, not served here): an empty request built
// by its Builder.
package com.google.android.gms.ads;

public final class AdRequest {
    /** Error code for a request that the ad server answered with no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
