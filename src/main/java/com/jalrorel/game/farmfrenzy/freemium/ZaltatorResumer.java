package com.jalrorel.game.farmfrenzy.freemium;

import com.zaltator.ZaltatorSDK;
import javax.microedition.midlet.AppCtrl;

/**
 * Resumes the Zaltator SDK and tracks a "gameInitialized" event. Any failure is only logged.
 */
class ZaltatorResumer implements Runnable
{
	final FreemiumMarket owner;

	ZaltatorResumer(FreemiumMarket owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		FreemiumMarket.logDebug("!!! ZaltatorSDK.onResume");			
		try 
		{
			ZaltatorSDK.onResume(AppCtrl.activity);
			ZaltatorSDK.track("gameInitialized", null);
		}
		catch (Exception e) 
		{
			FreemiumMarket.logDebug("!!! ZaltatorSDK.onResume " + e);			
		}
	}
}
