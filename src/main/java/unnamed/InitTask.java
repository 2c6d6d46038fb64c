/*
 * Runnable that sets the Weltaren SDK to non-staging and verbose, logs its version, stores a new
 * OffersListener in TokenAds.listener and initialises the SDK with that listener; failures are
 * only printed.
 */
package unnamed;

import com.weltaren.Weltaren;

import javax.microedition.midlet.AppCtrl;

class InitTask implements Runnable {
	final TokenAds owner;

	InitTask(TokenAds tokenAds) {
		owner = tokenAds;
	}

	@Override
	public void run() {
		try {
			Weltaren.staging = false;
			Weltaren.verbose = true;

			GameScreen2.handleMessage("!!! TokenAds.getVersion() = " + Weltaren.getVersion());
			TokenAds.listener = new OffersListener(AppCtrl.x);
			Weltaren.init(AppCtrl.x, TokenAds.listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
