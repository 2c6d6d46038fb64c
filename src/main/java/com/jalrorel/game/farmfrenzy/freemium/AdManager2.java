/*
 * Wraps each action of an ad-offer SDK in a small Runnable task and posts it to the activity's UI
 * thread, so every public method returns before the SDK call runs. The tasks share the static
 * listener and user ID kept here, and counts or points come back later through listener classes.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.weltaren.WeltarenEventListener;
import javax.microedition.midlet.AppCtrl;

public class AdManager2
{
  static WeltarenEventListener adListener;
  private static final String appId = null;
  static String userId = null;
  private static String sessionKey = null;

  /**
   * Weltaren calls are posted to the UI thread. Results arrive later through listeners, not as return
   * values.
   */
  public void init()
  {
    AppCtrl.activity.runOnUiThread(new AdsInitializer(this));
  }

  public void onPause()
  {
  }

  public void showOffers()
  {
    AppCtrl.activity.runOnUiThread(new OffersDisplayTask(this));
  }

  public void fetchPoints()
  {
    AppCtrl.activity.runOnUiThread(new PointsFetchTask(this));
    // Yield only hints the scheduler; it does not wait for the posted task to finish.
    Thread.yield();
  }

  public void countOffers()
  {
    GameState.debugLog("!!!  TKN countOffers()");
    try
    {
      AppCtrl.activity.runOnUiThread(new CountOffersTask(this));
      Thread.yield();
    }
    catch (Exception e)
    {
      // Only failures while posting land here, since the task catches its own SDK errors.
      GameState.debugLog("!!!  TKN countOffers() " + e);
    }
  }
}
