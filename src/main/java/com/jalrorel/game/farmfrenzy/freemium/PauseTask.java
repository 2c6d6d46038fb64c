/*
 * Calls ZaltatorSDK.onPause with the app activity; FreemiumMarket.onPause creates this task only
 * when GameState.authMarker is set.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import com.zaltator.ZaltatorSDK;
import javax.microedition.midlet.AppCtrl;

/**
 * Posted to the UI thread; Zaltator exceptions are swallowed.
 */
class PauseTask implements Runnable {
	final FreemiumMarket owner;

	PauseTask(FreemiumMarket market) {
		this.owner = market;
	}

	@Override
	public void run() {
		FreemiumMarket.logDebug("!!! ZaltatorSDK.onPause");

		try {
			ZaltatorSDK.onPause(AppCtrl.activity);
		} catch (Exception e) {
			FreemiumMarket.logDebug("!!!  ZaltatorSDK.onPause()  " + e);
		}

	}
}
