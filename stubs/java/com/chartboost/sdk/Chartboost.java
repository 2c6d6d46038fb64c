// Stand-in for the interstitial provider that AppCtrl holds (its type is never named; the game
// package calls the field "chartboost"; not served here): there is no ad server, so nothing shows.
package com.chartboost.sdk;

public final class Chartboost {
    /** There is no ad to show: the call returns at once. */
    public void showInterstitial() {
    }
}
