// Stand-in for AppLovin's listener of a shown ad (the AppLovin SDK is not served here). Nothing
// is ever shown, so no member of it is called.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
}
