// Stand-in (README): the outside ad library's interstitial listener; it keeps what the shown ad measures.
package com.telbevio.external.mobileads;

public class MoPubInterstitial$a {
    private long shownAt;
    private int width;
    private int height;
    private String imageUrl;

    public MoPubInterstitial$a(byte unused) {
    }

    void a(long when) {
        shownAt = when;
    }

    public void setAd(int width, int height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    /** Time the ad has been visible, in ms. */
    public long b() {
        return shownAt == 0 ? 0 : System.currentTimeMillis() - shownAt;
    }

    public int c() {
        return height;
    }

    public String d() {
        return imageUrl;
    }

    public int e() {
        return width;
    }
}
