// Stand-in for AppLovin's ad type (the AppLovin SDK is not served here): a received ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
