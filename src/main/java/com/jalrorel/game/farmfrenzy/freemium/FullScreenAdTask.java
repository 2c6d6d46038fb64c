/*
 * Runnable that shows a DirectTap full-screen ad on the current activity, then clears the shared
 * AppCtrl.waitingForUi flag.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.directtap.DirectTap;

/**
 * Shows a DirectTap full screen ad
 */
class FullScreenAdTask implements Runnable
{
    final AppCtrl owner;

    FullScreenAdTask(AppCtrl owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        new DirectTap.FullScreen(AppCtrl.activity).show();
        AppCtrl.waitingForUi = false;
    }
}
