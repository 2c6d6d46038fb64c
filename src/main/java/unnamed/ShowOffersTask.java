/*
 * Runnable posted by TokenAds.showOffers that opens the Weltaren offer screen with AppCtrl.x;
 * exceptions are only printed.
 */
package unnamed;

import com.weltaren.Weltaren;

import javax.microedition.midlet.AppCtrl;

class ShowOffersTask implements Runnable {
	final TokenAds owner;

	ShowOffersTask(TokenAds tokenAds){
		owner = tokenAds;
	}

	@Override
	public void run() {
		try {
			Weltaren.showOffers(AppCtrl.x, "YOUR_WELTAREN_APP_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
