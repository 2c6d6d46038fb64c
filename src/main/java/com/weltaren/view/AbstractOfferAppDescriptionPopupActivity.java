/*
 * Base class for a full-screen offer popup shown over a dimmed window. onCreate reads the offer,
 * animation and ids from the starting intent, scales text sizes, then calls layout(), which builds
 * a fresh view tree: shared views here, subclass views and the orientation-specific arrangement
 * through the abstract hooks, then data, then setContentView. A layout animation chosen by the
 * animation's type is attached after the first build. Back presses report how long the popup was
 * open, and openOffer hands the offer to OfferActivity.
 */
package com.weltaren.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.weltaren.WeltarenUtils;
import com.weltaren.model.WeltarenOffer;
import com.weltaren.view.animations.WeltarenAnimation;
import com.weltaren.view.animations.WeltarenRotateAnimation;
import com.weltaren.view.animations.WeltarenScaleAnimation;
import com.weltaren.view.animations.WeltarenSideSlideAnimation;

abstract class AbstractOfferAppDescriptionPopupActivity extends Activity {

	private static String TAG;
	
	protected WeltarenAnimation animation;
	protected WeltarenOffer offer;
	protected LinearLayout contentView;
	protected FrameLayout windowView;
	protected FrameLayoutOutlined popupFrame;
	protected ImageButton closeButton;
	protected Button actionButton;
    protected String appId;
    protected String clientId;

    /**
     * Text sizes; onCreate scales medium and large down when the density multiplier is at most 1,
     * and small is never scaled.
     */
    protected int small = 10, medium = 14, large = 22;
    protected long openTime;
    
	protected static final int WINDOW_TRANSLUENCY_COLOR		= 0xaa000000;
	protected static final int BORDER_COLOR 				= 0xFF00ffc6;
	protected static final int OUTLINE_STROKE_WIDTH 		= 2;
	protected static final int GRADIENT_START_COLOR			= 0xff608593;
	protected static final int GRADIENT_END_COLOR			= 0xff295476;
	protected static final int DESCPTION_TEXT_COLOR			= Color.WHITE;
	protected static final int INSTALL_BUTTON_COLOR			= 0xFF00ffc6;

	public static final String APP_ID_EXTRA 				= "APP_ID_EXTRA";
	public static final String CLIENT_ID_EXTRA 				= "CLIENT_ID_EXTRA";
	
	protected static final String WELTAREN_SERVER_NULL_OFFER_IMAGE_URL_STRING = "http://static.weltaren.com/upload/null";
	
    protected static final int OFFERICONIMAGEVIEWID				= 1;
    protected static final int TITLETEXTVIEWID 					= 2;
    protected static final int CREDITSVIEWID 					= 3;
    
    protected static final int OFFERDESCRIPTIONTEXTVIEWID		= 1;
    protected static final int INFOLEFTLAYOUTPTID 				= 4;
    protected static final int DESCRIPTIONTEXTVIEWID			= 5;

    
	
	@Override
	protected void onCreate(Bundle savedState) {	    
		// Lets touches outside this window reach the windows behind it. requestWindowFeature has
		// to run before setContentView, which layout() calls further down.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedState);
		// These run before the size scaling and layout() below, which read WeltarenUtils values.
		WeltarenUtils.initScaleFactor(this);
		WeltarenUtils.initActionBarHeight(this);
		WeltarenUtils.initMaxScreenPixelsForText(this);
		Intent intent = getIntent();
		// Extras are read on every creation. The starting intent is kept when the activity is
		// recreated from saved state, so offer, animation, appId and clientId come back from it.
		if(intent != null && intent.getExtras() != null) {
			initWithBundle(intent.getExtras());
		}

		// Only ever shrinks: with a multiplier of 0.75, medium becomes 10 and large 16, since the
		// compound assignment cuts 10.5 and 16.5 to int. This runs only in onCreate, so a rebuild
		// in onConfigurationChanged keeps these sizes.
		if (WeltarenUtils.DP_MULTPLIER <= 1) {
			medium *= WeltarenUtils.DP_MULTPLIER;
			large *= WeltarenUtils.DP_MULTPLIER;
		}
		
		layout();
		openTime = System.currentTimeMillis();
		// The animation goes on the windowView built just above; a rebuild in
		// onConfigurationChanged creates a new windowView without it. Any other animation type, or
		// none, leaves the popup unanimated, and a delay of 0 starts all children together.
		LayoutAnimationController controller = null;
		if(animation != null) {
			if(animation instanceof WeltarenScaleAnimation) {
				controller = new LayoutAnimationController(WeltarenScaleAnimation.scaleAnimation(((WeltarenScaleAnimation)animation).getScreenChoords()), 0.0f);
				windowView.setLayoutAnimation(controller);
			} else if(animation instanceof WeltarenRotateAnimation) {
				controller = new LayoutAnimationController(WeltarenRotateAnimation.rotateAnimation(((WeltarenRotateAnimation)animation).getScreenChoords()), 0.0f);
				windowView.setLayoutAnimation(controller);
			} else if(animation instanceof WeltarenSideSlideAnimation) {
				controller = new LayoutAnimationController(WeltarenSideSlideAnimation.scaleAnimation(((WeltarenSideSlideAnimation)animation).getScreenChoords()), 0.0f);
				windowView.setLayoutAnimation(controller);
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Reports the time since openTime: opened at 1000 ms and closed at 4500 ms gives 3500.
		// appId and clientId are null if the intent lacked those extras.
		WeltarenUtils.internalClosedOffer(getApplicationContext(), appId, clientId, System.currentTimeMillis() - openTime);

		super.onBackPressed();
	}
	
	private void initWithBundle(Bundle extras) {
		offer = extras.getParcelable("OFFER_EXTRA");
		animation = extras.getParcelable("ANIMATION_EXTRA");
	    appId = extras.getString(APP_ID_EXTRA);
        clientId = extras.getString(CLIENT_ID_EXTRA);
	
	}

	/**
	 * Creates the shared views anew on every call, then lets the subclass create its own, so each
	 * layout() starts from an empty tree.
	 */
	private void initComponents(Context context) {
		windowView = new FrameLayout(context);
		popupFrame = new FrameLayoutOutlined(context, BORDER_COLOR, OUTLINE_STROKE_WIDTH);
		closeButton = new ImageButton(context);
	    contentView = new LinearLayout(context);
		
	    initComponentsChild(context);
	}

	abstract void initComponentsChild(Context context);	
	abstract void layoutData();	
	abstract void layoutLandscapeAppInstallOffer(Context context);
	abstract void layoutPortraitAppInstallOffer(Context context);
	
	/**
	 * The type goes as its enum ordinal, so OfferActivity must map it back with the same enum
	 * order. finish() only schedules this popup to close, so startActivity still runs.
	 */
	protected void openOffer(WeltarenOffer awOffer) {
		Intent offerIntent = new Intent(AbstractOfferAppDescriptionPopupActivity.this, OfferActivity.class);
		Log.i(TAG, " openOffer");
		offerIntent.putExtra("clickURL", awOffer.getUrl());
		offerIntent.putExtra("conversionType", awOffer.getType().ordinal());
		AbstractOfferAppDescriptionPopupActivity.this.finish();
		AbstractOfferAppDescriptionPopupActivity.this.startActivity(offerIntent);		
	}

	
	/**
	 * Runs when the change is delivered to this activity instead of recreating it; the whole tree
	 * is rebuilt so the orientation layout is chosen again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		     
		layout();
	}
	
	private void layoutAccordingToOrientation() {
		int orientation = getScreenOrientation();
		
		// Only landscape takes the landscape layout; portrait and square both fall to the portrait
		// layout.
		if(Configuration.ORIENTATION_LANDSCAPE == orientation)
			layoutLandscapeAppInstallOffer(this);
		else
			layoutPortraitAppInstallOffer(this);
	}
	
	// Derives the orientation from the display's width and height
	public int getScreenOrientation()
	{
	    Display getOrient = getWindowManager().getDefaultDisplay();
	    int orientation = Configuration.ORIENTATION_UNDEFINED;
	    // A 1280x720 display gives landscape, 720x1280 portrait, equal sides square; the result
	    // never stays undefined.
	    if(getOrient.getWidth()==getOrient.getHeight()){
	        orientation = Configuration.ORIENTATION_SQUARE;
	    } else{ 
	        if(getOrient.getWidth() < getOrient.getHeight()){
	            orientation = Configuration.ORIENTATION_PORTRAIT;
	        }else { 
	             orientation = Configuration.ORIENTATION_LANDSCAPE;
	        }
	    }
	      return orientation;
	}	
	
	/**
	 * closeButton is added after contentView so the FrameLayout draws it on top.
	 */
	private void generalPopupLayout() {
		
		popupFrame.addView(contentView);
		popupFrame.addView(closeButton);
		windowView.addView(popupFrame);
		windowView.setBackgroundColor(WINDOW_TRANSLUENCY_COLOR);
	}
	
	/**
	 * Subclass orientation layout runs before the shared views are nested, layoutData after them,
	 * and setContentView last so the finished tree replaces the previous one.
	 */
	private void layout() {	
		initComponents(this);
		layoutAccordingToOrientation();
		generalPopupLayout();
		layoutData();		
		setContentView(windowView);
	}
	
}
