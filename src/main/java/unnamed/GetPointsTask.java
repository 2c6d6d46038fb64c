/*
 * Runnable that requests the point balance for TokenAds.userId from the Weltaren SDK, with
 * PointsListener receiving the result; any exception from the call is dropped.
 */
package unnamed;

import com.weltaren.Weltaren;

import javax.microedition.midlet.AppCtrl;

class GetPointsTask implements Runnable {
	final TokenAds owner;

	GetPointsTask(TokenAds tokenAds) {
		owner = tokenAds;
	}

	@Override
	public void run() {
		try {
			Weltaren.getPoints(AppCtrl.x, "YOUR_WELTAREN_APP_ID", TokenAds.userId, "YOUR_WELTAREN_SECRET", new PointsListener(this));
		} catch (Exception e) {}
	}
}
