/*
 * SDK event listener that InitTask installs. Among its callbacks only onError has an effect: it
 * sets GameScreen2.pendingAction2 to -1, the same value OffersCountListener uses for an
 * unavailable count.
 */
package unnamed;

import android.app.Activity;

import com.weltaren.WeltarenError;
import com.weltaren.WeltarenEventListener;

public class OffersListener implements WeltarenEventListener {

	private Activity activity;

	public OffersListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onInitialized() {
	}

	@Override
	public void onShowOffers() {
	}

	@Override
	public void onCloseOffers() {
	}

	@Override
	public void onError(WeltarenError weltarenError) {
		weltarenError.toString();
		GameScreen2.pendingAction2 = -1;
	}

	@Override
	public void onShowPopup() {
	}

	@Override
	public void onClosePopup() {
	}

}
