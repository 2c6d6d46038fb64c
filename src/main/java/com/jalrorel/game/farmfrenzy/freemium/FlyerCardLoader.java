/*
 * Runnable that creates a TelbeVio flyer card for the current activity and loads it.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.telbevio.sdk.TelbeVio;

final class FlyerCardLoader implements Runnable
{
    @Override
    public void run()
    {
        TelbeVio.createFlyerCard(AppCtrl.activity, 291).load();
    }
}
