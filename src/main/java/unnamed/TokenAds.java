/*
 * Each public method posts a Weltaren task to AppCtrl.x's UI thread and returns without waiting
 * for it. Results come back through listeners into GameScreen2.pendingAction2 and GameBridge, and
 * initialize posts the setup that creates listener. GetPointsTask reads userId.
 */
package unnamed;

import com.weltaren.WeltarenEventListener;

import javax.microedition.midlet.AppCtrl;

public class TokenAds {
	static WeltarenEventListener listener;
	
	private static final String sessionKey = null;

	static String userId = null;
	
	private static String userToken = null;
	
	public void initialize(){
		AppCtrl.x.runOnUiThread(new InitTask(this));
	}
	
	public void release(){
	}

	public void showOffers(){
		AppCtrl.x.runOnUiThread(new ShowOffersTask(this));
	}
	
	public void getPoints(){
		AppCtrl.x.runOnUiThread(new GetPointsTask(this));
		// Thread.yield only hints the scheduler to run other threads; it does not wait for the
		// posted task to finish.
		Thread.yield();
	}

	public void countOffers3() {
        GameScreen2.handleMessage("!!!  TKN countOffers()");
		try{
			AppCtrl.x.runOnUiThread(new CountOffersTask(this));
			Thread.yield();
		}
		catch(Exception e){
			GameScreen2.handleMessage("!!!  TKN countOffers() " +e);
		}
	}
}
