/*
 * Runnable posted to the UI thread that resets GameScreen2.pendingAction2 to -1 and then asks the
 * Weltaren SDK for the offer count; OffersCountListener writes the answer back into that same
 * field.
 */
package unnamed;

import com.weltaren.Weltaren;

import javax.microedition.midlet.AppCtrl;

class CountOffersTask implements Runnable {
	final TokenAds owner;

	CountOffersTask(TokenAds tokenAds) {
		owner = tokenAds;
	}

	@Override
	public void run() {
		try {
			GameScreen2.pendingAction2 = -1;
			Weltaren.countOffers(AppCtrl.x, "YOUR_WELTAREN_APP_ID", new OffersCountListener(this));
		} catch (Exception e) {
			GameScreen2.handleMessage("!!!  TKN countOffers() " + e);
		}
	}
}
