/*
 * Turns the SDK's points callback into in-game TKN products; errors are only converted to a
 * string.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.weltaren.WeltarenError;
import com.weltaren.WeltarenGetPointsListener;

class PointsListener
  implements WeltarenGetPointsListener
{
  final PointsFetchTask owner;

  PointsListener(PointsFetchTask owner)
  {
    this.owner = owner;
  }

  @Override
  public void onPointsRetrieved(double points)
  {
    // The cast truncates toward zero, e.g. 12.9 gives 12, while 0.5 gives 0 and adds nothing.
    int i = (int)points;
    if (i > 0)
      MonetizationHelper.addTknProduct(Math.max(i, 0));
  }

  @Override
  public void onError(WeltarenError error)
  {
    error.toString();
  }
}
