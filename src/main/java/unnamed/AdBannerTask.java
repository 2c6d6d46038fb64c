/*
 * Drives an ad banner from a background thread. start4 launches monitorLoop, which sends numbered
 * commands to the UI thread by storing cmd and running this same object through runOnUiThread,
 * where run() dispatches on it: 4 creates the view, 6 reloads it, 1 shows, 2 hides and 5 removes
 * it. Subclasses supply the view and its loading, and report each load outcome with setResultMode,
 * which isAccepted waits for. With showSeconds above 0 the banner alternates between shown and
 * hidden periods; otherwise it follows enable and disable. postState waits for run()'s finally to
 * clear cmd before sending the next command.
 */
package unnamed;

import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import javax.microedition.lcdui.MidletView;
import javax.microedition.midlet.AppCtrl;

public abstract class AdBannerTask implements Animation.AnimationListener, Runnable {

	private static RelativeLayout container=null;
	protected static float density;
	protected static int showSeconds;
	protected static int hideSeconds;
	protected static int slotHeight;
	protected static boolean shiftCanvas;
	protected static boolean animate;
	private static int resultState;
	private static Animation showAnim = null;
	private static Animation hideAnim = null;
	private static AdView adView = null;
	/**
	 * active gates the show/hide timer; enabled is the wanted visibility and lastEnabled the one
	 * last applied, and monitorLoop compares the two to detect a change.
	 */
	private static volatile boolean active;
	public static volatile boolean enabled;
	private static volatile boolean lastEnabled;
	private static volatile boolean paused = false;
	/**
	 * Measured once, the first time the banner is shown without animation, and reused for every
	 * later canvas shift.
	 */
	private static volatile int adViewHeight = 0;
	private static volatile boolean running = false;
	private volatile int cmd;

	static {
		density = AppCtrl.activity.getResources().getDisplayMetrics().density;
		showSeconds = 0;
		hideSeconds = 0;
		slotHeight = 180;
		shiftCanvas = true;
		animate = true;
		active = false;
		enabled = false;
		lastEnabled = false;
	}
	
	{
		this.cmd=0;
	}

	protected abstract AdView createAdView();
	protected abstract void reloadAd();
	protected abstract void attachView(View view);
	protected abstract void detachView(View view);
	
	public static final void waitUntilHidden() {
		running=false;
		Thread.yield(); int i=0;
		// Waits at most 90 × 30 ms, about 2.7 s, for monitorLoop to post command 5 and clear
		// adView, and returns either way.
		while((adView!=null)&&(i++<90)) { SystemClock.sleep(30L); }
	}
	
	public static final void enable() {
		if(!isActive()) { enabled=active=true; }
	}
	
	public static final void disable() {
		if(isActive()) { enabled=active=false; }
	}
	
	public static final boolean isActive() {
		// In timed mode active says whether the timer runs; otherwise enabled alone is the state.
		return (showSeconds>0)?(active):(enabled);
	}
	
	protected static final void start4(AdBannerTask adBannerTask, int showSec, int hideSec, int slot, boolean canvas, boolean animate4) {
		// Ignored while a banner exists or a monitor thread still runs, so a second call cannot
		// start a second loop.
		if((adView==null)&&(!running)) {
			showSeconds=showSec; hideSeconds=hideSec; slotHeight=slot;
			shiftCanvas=canvas; animate=animate4;
			// Without a show period, active is set at once because the timer is not used.
			container=AppCtrl.getRootLayout(); if(showSeconds<1) { active=true; }
			// cmd -1 makes the new thread's run() enter monitorLoop rather than a UI command.
			adBannerTask.cmd=-1; running=true; new Thread(adBannerTask).start(); Thread.yield();
		}
	}
	
	public static void setResultMode(boolean flag) {
		// 1 means refused and 2 accepted; 0, set by monitorLoop, means no answer yet.
		resultState=flag?(2):(1);
	}
	
	private boolean isAccepted() {
		// Blocks the monitor thread until setResultMode is called, with no time limit.
		while(resultState==0) { SystemClock.sleep(40L); }
		return (resultState==2);
	}
	
	public void setVisibility(int state) {
		if(container!=null) { container.setVisibility(state); }
		if(adView!=null) { adView.setVisibility(state); }
	}
	
	private final synchronized void postState(int state) {
		// Being synchronized and calling waitIdle keeps at most one command in flight.
		waitIdle(); this.cmd=state;
		try {
			// run method in main activity thread
			AppCtrl.activity.runOnUiThread(this); Thread.yield();
			// update the ad margin
			AdBanner.adMarginX=AppCtrl.screenWidth-AdBanner.getAdWidth();
			if(PreferenceConfig.appFlag) {
				AdBanner.adState=(int)(AdBanner.adMarginX/AppCtrl.scaleDivisor);
			} else {
				AdBanner.adState=AdBanner.adMarginX;
			}
		} catch (Exception ignore) { }
		// Command 4 returns without waiting for the UI thread, so monitorLoop goes straight on to
		// isAccepted while the view is built.
		if(state!=4) { waitIdle(); }
	}

	private final void waitIdle() {
		while(cmd!=0) { SystemClock.sleep(10L); }
	}

	@Override
	public void run() {
		try {
			switch(cmd) {
			  case -1: {
				// cmd is cleared first because monitorLoop runs until the banner is removed, and
				// its own postState calls wait for cmd to be 0.
				cmd=0;
				monitorLoop();
			    break;
			  }
			  case 1: {
				// With clickLocked set, the left padding of adMarginX and the bottom padding of
				// the remaining height pin the banner to the top right. Otherwise it is centred at
				// the bottom: a screen width of 480 and an ad width of 320 give a pw of 80 on each
				// side.
				if(LayoutConfig.clickLocked) {
					container.setGravity(Gravity.TOP);
					int h=AppCtrl.screenHeight-AdBanner.getAdHeight();
					int pw=AdBanner.adMarginX;
					container.setPadding(pw,0,0,h);
				} else {
					int h=AppCtrl.screenHeight-AdBanner.getAdHeight();
					int pw=(AppCtrl.screenWidth-AdBanner.getAdWidth())>>1;
					container.setPadding(pw,h,pw,0);
					container.setGravity(Gravity.BOTTOM);					
				}
				setVisibility(View.VISIBLE);
				if(animate) { adView.startAnimation(showAnim); }
				break;
			  }
			  case 2: {
				  // With animation, the view is set GONE in onAnimationEnd after the fade.
				  if(animate) { adView.startAnimation(hideAnim); } else {
					setVisibility(View.GONE);
				  }
				  break;
			  }
			  case 3: {
				attachView(adView);
				break;
			  }
			  case 4: {
				if(adView==null) {
					// The view is built only once, so later 4 commands keep the existing one;
					// without animation a black background is used instead of the fades.
					adView=createAdView();
					if(animate) {
						showAnim = new AlphaAnimation(0.0f,1.0f);
						showAnim.setDuration(800); showAnim.setAnimationListener(this);
						hideAnim = new AlphaAnimation(1.0f,0.0f);
						hideAnim.setDuration(800); hideAnim.setAnimationListener(this);
					} else {
						adView.setBackgroundColor(Color.BLACK);
					}
					setVisibility(View.GONE);
					container.setGravity(Gravity.TOP);
					container.setVisibility(View.GONE);
					container.addView(adView,new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				break;
			  }
			  case 5: {
				setVisibility(View.GONE);
				if((adView!=null)&&(container!=null)) {
					container.removeView(adView);
					detachView(adView);
					// Clearing running lets start4 start a new banner later.
					adView=null; running=false;
				}
				break;
			  }
			  case 6: {
				if(adView!=null) { reloadAd(); }
				break;
			  }
			}
			
		} finally { cmd=0; }
	}
	
	private void monitorLoop() {
		long countdown=0; resultState=0;
		// If the first load is refused, the loop starts after a 3 s pause and retries through a
		// reload.
		postState(4); if(!isAccepted()) { SystemClock.sleep(3000); }
		while(running) {
			// A reload is requested only while no load has been accepted; once resultState is 2 it
			// stays 2 and the banner is not reloaded again.
			if((resultState!=2)) {
				resultState=0; postState(6);
				if(!isAccepted()) {
					// When a reload is refused, the banner is hidden if it was shown, it is
					// disabled, and the loop retries every 3 s.
					if(lastEnabled) { hideAd(); }
					enabled=active=false;
					lastEnabled=enabled; SystemClock.sleep(3000);
					continue;
				}
			}
			// Applies a change of enabled and, in timed mode, starts the next period. For example,
			// showSeconds 30 and hideSeconds 60 give 30 s shown and then 60 s hidden.
			if((resultState==2)&&(lastEnabled!=enabled)) {
				if(enabled) {
					showAd(); if(showSeconds>0) {
						countdown=System.currentTimeMillis()+(showSeconds*1000);
					}
				} else {
					hideAd(); if(showSeconds>0) {
						countdown=System.currentTimeMillis()+(hideSeconds*1000);
					}
				}
				lastEnabled=enabled;
			}
			// Polls every 100 ms until enable or disable changes enabled, the timer flips it,
			// running is cleared or paused is set.
			while((resultState==2)&&(lastEnabled==enabled)&&(running)&&(!paused)) {
				// toggle the advert once its timed period has passed
				if((showSeconds>0)&&(lastEnabled==enabled)&&(active)) {
					if(System.currentTimeMillis()>=countdown) {
						enabled=!enabled; break;
					}
				}
				SystemClock.sleep(100);
			}
		}
		// Command 5 removes the view on the UI thread before this thread ends.
		postState(5); adView=null;
	}
	
	private void showAd() {
		if(AppCtrl.midletView != null) {
			synchronized(AppCtrl.midletView.canvasLock) {
				postState(1);
				// make room for the banner on the canvas
				if(!animate) {
					// calculate height of view if not
					// already done
					if(adViewHeight==0) {
						// The height is known only after layout, so this waits in 40 ms steps
						// after command 1 has made the view visible.
						while(adView.getHeight()<1) { SystemClock.sleep(40L); }
						adViewHeight=adView.getHeight();
						Log.i("Activity","ViewCode: "+adViewHeight);
					}
					// adjust canvas size
					if(shiftCanvas) { MidletView.shiftTop+=adViewHeight; }
					MidletView.shiftBottom -= adViewHeight;
					AppCtrl.midletView.setCanvasSize(-1,-1);
				}			
			}
		}
	}
	
	private void hideAd() {
		if(AppCtrl.midletView != null) {
			synchronized(AppCtrl.midletView.canvasLock) {
				// give the banner's room back to the canvas
				if(!animate) {
					// Undoes showAd's shifts with the same adViewHeight before the hide is posted.
					if(shiftCanvas) { MidletView.shiftTop-=adViewHeight; }
					MidletView.shiftBottom += adViewHeight;
					AppCtrl.midletView.setCanvasSize(-1,-1);
				}
				postState(2);
			}
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A fade-out alone leaves the view VISIBLE though transparent, so it is set GONE when
		// hideAnim ends.
		if(animate) { if(animation==hideAnim) { setVisibility(View.GONE); } }
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }

	@Override
	public void onAnimationStart(Animation animation) { }
		
}
