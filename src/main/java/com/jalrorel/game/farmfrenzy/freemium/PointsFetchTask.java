/*
 * Runs on the UI thread to ask the SDK for the user's points, which are delivered later to a
 * PointsListener.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.weltaren.Weltaren;
import javax.microedition.midlet.AppCtrl;

class PointsFetchTask
  implements Runnable
{
  final AdManager2 owner;

  PointsFetchTask(AdManager2 owner)
  {
    this.owner = owner;
  }

  @Override
  public void run()
  {
    try
    {
      // The user ID comes from the static AdManager2.userId at the moment this runs.
      Weltaren.getPoints(AppCtrl.activity, "YOUR_WELTAREN_APP_ID", AdManager2.userId, "YOUR_WELTAREN_SECRET", new PointsListener(this));
    }
    catch (Exception e)
    {
    }
  }
}
