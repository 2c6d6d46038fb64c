/*
 * Runs on the UI thread to show the SDK's offer wall; any exception is printed and dropped.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.weltaren.Weltaren;
import javax.microedition.midlet.AppCtrl;

class OffersDisplayTask
  implements Runnable
{
  final AdManager2 owner;

  OffersDisplayTask(AdManager2 owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    try
    {
      Weltaren.showOffers(AppCtrl.activity, "YOUR_WELTAREN_APP_ID");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
