/*
 * Receives the SDK's offer count and stores it in GameState.lastOffersCount; errors store -1, and
 * popup counts are ignored.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.weltaren.WeltarenCountListener;
import com.weltaren.WeltarenError;

class CountListener
  implements WeltarenCountListener
{
  final CountOffersTask owner;

  CountListener(CountOffersTask owner)
  {
    this.owner = owner;
  }

  @Override
  public void onError(WeltarenError error)
  {
    // -1 is also the value set before each request, so a failure reads the same as a pending
    // count.
    GameState.lastOffersCount = -1;
  }

  @Override
  public void onOffersCount(int count)
  {
    GameState.lastOffersCount = count;
  }

  @Override
  public void onPopupCount(int count)
  {
  }
}
