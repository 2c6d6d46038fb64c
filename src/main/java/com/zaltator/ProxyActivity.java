package com.zaltator;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;

/**
 * 
 * Activity used to bring up the dialog to ask the user whether to use Zaltator
 * or to continue with their IAP purchase.
 * 
 */
public class ProxyActivity extends FragmentActivity {

	/**
	 * Only intents with this action are handled; onCreate finishes on any other action, including
	 * a null one.
	 */
	public static final String ACTION_METHODS = "com.zaltator.intent.ACTION.METHODS";

	/**
	 * Returns the Google choice at once, or asks the user to choose. A boolean extra that is
	 * missing reads as false, so an intent without INCLUDE_ZALTATOR takes the Google path. If
	 * getExtras() returns null, the NullPointerException is caught in onCreate.
	 */
	private void handleMethodsIntent() {
		Bundle extras = this.getIntent().getExtras();
		String itemSku = extras.getString("com.zaltator.intent.EXTRAS.SKU");
		String itemType = extras.getString("com.zaltator.intent.EXTRAS.TYPE");
		boolean managed = extras.getBoolean("com.zaltator.intent.EXTRAS.MANAGED");
		String developerPayload = extras.getString("com.zaltator.intent.EXTRAS.DEVELOPER_PAYLOAD");
		boolean includeZaltator = extras.getBoolean("com.zaltator.intent.EXTRAS.INCLUDE_ZALTATOR");

		if (!includeZaltator) {
			// pre-fill all the extras with the data passed to the intent, add
			// ID of chosen method (Google) and return the result
			Intent i = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("com.zaltator.intent.EXTRAS.CHOSEN_METHOD", 1);
			bundle.putString("com.zaltator.intent.EXTRAS.SKU", itemSku);
			bundle.putString("com.zaltator.intent.EXTRAS.TYPE", itemType);
			bundle.putString("com.zaltator.intent.EXTRAS.DEVELOPER_PAYLOAD", developerPayload);
			i.putExtras(bundle);
			// The result has to be set before finish() for the caller to receive RESULT_OK with
			// these extras.
			this.setResult(Activity.RESULT_OK, i);
			this.finish();
		} else {
			// create chooser for payment methods
			PaymentMethodChooser chooser = new PaymentMethodChooser(this, itemSku, itemType, developerPayload,
					managed);

			// show methods dialog
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getResources().getString((R$string.methods_header)));
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
			adapter.add(this.getResources().getString(R$string.methods_zaltator));
			adapter.add(this.getResources().getString(R$string.methods_google));
			alert.setOnCancelListener(new PaymentCancelListener(this, chooser));
			alert.setAdapter(adapter, new PaymentChoiceClickListener(this, chooser));
			MyLog.logVerbose("ZaltatorManager: showing methods dialog...");
			// The analytics event is queued only after show() returns, so it is not sent if the
			// dialog fails.
			alert.show();

			// send event to Zaltator
			RequestQueueManager requestQueue = RequestQueueManager.getInstance(this);
			EventParams eventParams = new EventParams(this);
			eventParams.sku = itemSku;
			requestQueue
					.enqueue(new AnalyticsEvent("HostApp_ScreenView_ChoosePaymentMethod", eventParams));
		}
	}

	/**
	 * Shows the same dialog as handleMethodsIntent, but choices go to the given listener. The
	 * dialog is built on context, while the listeners and the analytics queue use this activity.
	 */
	private void showMethodsDialog(Activity context, String sku, MethodChoiceListener listener) {
		// show methods dialog
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setTitle(context.getResources().getString((R$string.methods_header)));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_singlechoice);
		adapter.add(context.getResources().getString(R$string.methods_zaltator));
		adapter.add(context.getResources().getString(R$string.methods_google));
		alert.setOnCancelListener(new PaymentCancelListener(this, listener));
		alert.setAdapter(adapter, new PaymentChoiceClickListener(this, listener));
		MyLog.logVerbose("ZaltatorManager: showing methods dialog...");
		alert.show();

		// send event to Zaltator
		RequestQueueManager requestQueue = RequestQueueManager.getInstance(this);
		EventParams eventParams = new EventParams(this);
		eventParams.sku = sku;
		requestQueue
				.enqueue(new AnalyticsEvent("HostApp_ScreenView_ChoosePaymentMethod", eventParams));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		View v = getWindow().getDecorView();
		// Stretches the window to fill the screen. The cast holds because a decor view attached to
		// a window carries WindowManager.LayoutParams.
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindowManager().updateViewLayout(v, p);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			// requestFeature must run before setContentView, or Android throws.
			this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// Hide the status bar and the action bar.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				this.getWindow().getDecorView()
						.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

				ActionBar actionBar = this.getActionBar();
				// This is null when the theme has no action bar.
				if (actionBar != null) {
					actionBar.hide();
				}
			}

			setContentView(R$layout.activity_screen);

			// extract action
			String action = this.getIntent().getAction();
			// The constant comes first, so a null action reaches the error branch instead of
			// throwing.
			if (ProxyActivity.ACTION_METHODS.equals(action)) {
				MyLog.logVerbose("ProxyActivity: methods action received");
				handleMethodsIntent();
			} else {
				// Log error and exit.
				MyLog.logError("ProxyActivity: unexpected action received: " + action, null);
				this.finish();
			}
		} catch (Exception e) {
			// No result is set here, so the caller gets RESULT_CANCELED.
			MyLog.logError("ProxyActivity: Error occurred during onCreate", e);
			finish();
		}
	}

	/**
	 * Receives the user's choice from the payment methods dialog, or its cancellation.
	 */
	interface MethodChoiceListener {
		void onZaltatorSelected();

		void onGoogleSelected();

		void onDialogCancelled();
	}
}
