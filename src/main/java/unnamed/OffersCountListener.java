/*
 * Callback for CountOffersTask that publishes the offer count into GameScreen2.pendingAction2, or
 * -1 on error, so readers of that field see -1 whenever no count is known; popup counts are
 * ignored.
 */
package unnamed;

import com.weltaren.WeltarenCountListener;
import com.weltaren.WeltarenError;

class OffersCountListener implements WeltarenCountListener{
	final CountOffersTask task;

	OffersCountListener(CountOffersTask countOffersTask) {
		task = countOffersTask;
	}

	@Override
	public void onError(WeltarenError weltarenError){
		GameScreen2.pendingAction2 = -1;
	}

	@Override
	public void onOffersCount(int count) {
		GameScreen2.pendingAction2 = count;
	}

	@Override
	public void onPopupCount(int paramInt) {

	}
}
