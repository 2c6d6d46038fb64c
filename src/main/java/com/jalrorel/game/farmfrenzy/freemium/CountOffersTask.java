/*
 * Runs on the UI thread to request the offer count, with the answer delivered to a CountListener.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.weltaren.Weltaren;
import javax.microedition.midlet.AppCtrl;

class CountOffersTask
  implements Runnable
{
  final AdManager2 owner;

  CountOffersTask(AdManager2 owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    try
    {
      // The count is reset first so a stale value is not read while this request is outstanding.
      GameState.lastOffersCount = -1;
      Weltaren.countOffers(AppCtrl.activity, "YOUR_WELTAREN_APP_ID", new CountListener(this));
    }
    catch (Exception e)
    {
      GameState.debugLog("!!!  TKN countOffers() " + e);
    }
  }
}
