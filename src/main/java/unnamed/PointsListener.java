/*
 * Callback for GetPointsTask that truncates the retrieved point total to an int and credits it
 * through GameBridge.addTknProduct when it is positive; errors are ignored.
 */
package unnamed;

import com.weltaren.WeltarenError;
import com.weltaren.WeltarenGetPointsListener;

class PointsListener implements WeltarenGetPointsListener
{
	final GetPointsTask task;

	PointsListener(GetPointsTask paramGetPointsTask) { task = paramGetPointsTask; }

	@Override
	public void onError(WeltarenError paramWeltarenError) {
		paramWeltarenError.toString();
	}

	@Override
	public void onPointsRetrieved(double paramDouble) {
		// The cast truncates toward zero, so 2.9 points credit 2 and 0.5 credits nothing.
		int cash = (int)paramDouble;
		if (cash > 0)
			// Credit the retrieved points
			GameBridge.addTknProduct(Math.max(cash,  0));
	}
}
