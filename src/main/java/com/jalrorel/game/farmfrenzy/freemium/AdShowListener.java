package com.jalrorel.game.farmfrenzy.freemium;

import com.applovin.sdk.AppLovinAdDisplayListener;

/**
 * The listener given to the rewarded ad that MonetizationHelper.showAd shows.
 */
final class AdShowListener implements AppLovinAdDisplayListener {
}
