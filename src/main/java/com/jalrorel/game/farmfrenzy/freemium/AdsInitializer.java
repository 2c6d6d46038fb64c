/*
 * Runs on the UI thread to set the SDK's staging and verbose flags, log its version, and
 * initialize it with a new event listener kept in AdManager2.adListener.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.weltaren.Weltaren;
import javax.microedition.midlet.AppCtrl;

class AdsInitializer
  implements Runnable
{
  final AdManager2 owner;

  AdsInitializer(AdManager2 owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    try
    {
      Weltaren.staging = false;
      Weltaren.verbose = true;
      GameState.debugLog("!!! TokenAds.getVersion() = " + Weltaren.getVersion());
      // The listener is stored statically before init so other code can reach the same instance.
      AdManager2.adListener = new LocalizedResources(AppCtrl.activity);
      Weltaren.init(AppCtrl.activity, AdManager2.adListener);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
