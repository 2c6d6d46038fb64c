/*
 * Shows the offer wall: a top bar, an optional accumulation progress area, and a staggered grid of
 * offers, with a centred "no offers" message when there are none. onCreateView reads the request
 * parameters, builds the request URL and starts getOffers, then builds the view tree by hand using
 * fixed view IDs for RelativeLayout positioning. The server result is stored in fields (offers,
 * credit strings, balance, description), so onConfigurationChanged can rebuild the grid with 3
 * columns in landscape and 2 in portrait without fetching again. popupulateView turns the JSON
 * into offersPrimitiveArray, which OffersAdapter and onItemClick index by grid position.
 */
package com.weltaren.view;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.Weltaren;
import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenError;
import com.weltaren.WeltarenLocalisation;
import com.weltaren.WeltarenServer;
import com.weltaren.WeltarenServer.JSONTaskFinishedListener;
import com.weltaren.WeltarenUtils;
import com.weltaren.model.WeltarenOffer;
import com.weltaren.view.staggeredgridview.StaggeredGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OffersFragment extends Fragment implements
		StaggeredGridView.OnItemClickListener {

	private static final String TAG = "OffersFragment";

	/**
	 * Set from each server response; popupulateView uses it to decide between showing and hiding
	 * the accumulation area.
	 */
	boolean isForAccumulation = false;
	private Bitmap accumBitmap = null;

	private String appId;
	private String clientId;
	private String advertiserId;
	private String customParams;
	private String usrStat;
	private String level;

	private String finalURL;
	/**
	 * Static and overwritten by each onCreateView with the localised text, falling back to the
	 * default value for key NO_OFFERS_OW.
	 */
	private static String NO_OFFERS_STRING;

	/**
	 * Arguments are stored under the keys of the host activity's intent extras; onCreateView reads
	 * them in place of the intent's.
	 */
	public static OffersFragment newInstance(String appId, String clientId,
			String advertiserId, String customParams, String usrStat,
			String level) {
		// / newInstance constructor for creating fragment with arguments
		OffersFragment fragment = new OffersFragment();
		Bundle args = new Bundle();
		args.putString("APP_ID_EXTRA", appId);
		args.putString("CLIENT_ID_EXTRA", clientId);
		args.putString("ADVERTISER_ID_EXTRA", advertiserId);
		args.putString("CUSTOM_PARAMS_EXTRA", customParams);
		args.putString("USR_STAT_EXTRA", usrStat);
		args.putString("LEVEL_EXTRA", level);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Loads the accumulation icon bitmap from WeltarenAssets when the fragment is constructed.
	 */
	public OffersFragment() {
		// Public no-argument constructor required for fragment subclasses
		this.accumBitmap = WeltarenAssets.OFFER_ACCUMULATION_ICON.getBitmap();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Re-renders from the stored response without a new request; before the first response offers
	 * is null and popupulateView does nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Always passes the accumulation values; popupulateView ignores them when
		// isForAccumulation is false.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			popupulateView(offers, creditsSingular, creditsPlural, creditURl,
					3, accumulatedOriginalBalance, accumulationDescText);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			popupulateView(offers, creditsSingular, creditsPlural, creditURl,
					2, accumulatedOriginalBalance, accumulationDescText);
		}
	}

	/**
	 * Missing keys leave the matching fields null.
	 */
	private void initWithBundle(Bundle bundle) {
		appId = bundle.getString("APP_ID_EXTRA");
		clientId = bundle.getString("CLIENT_ID_EXTRA");
		advertiserId = bundle.getString("ADVERTISER_ID_EXTRA");
		customParams = bundle.getString("CUSTOM_PARAMS_EXTRA");
		usrStat = bundle.getString("USR_STAT_EXTRA");
		level = bundle.getString("LEVEL_EXTRA");

	}

	/**
	 * onCreateView must run before any server result is delivered, because the result handler and
	 * popupulateView use gridView, noOffersWatermark and the IDs assigned here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		NO_OFFERS_STRING = WeltarenLocalisation.getLocalisedString("NO_OFFERS_OW",
				WeltarenLocalisation.getDefaultValueForKey("NO_OFFERS_OW"));

		Bundle bundle = savedInstanceState;
		// Fresh creation has no saved state, so the arguments from newInstance are used.
		if ((savedInstanceState == null) && (getArguments() != null)) {
			bundle = getArguments();
		}

		// onSaveInstanceState adds nothing here, so a restored bundle lacks APP_ID_EXTRA and this
		// falls back to the arguments, or to the activity's intent extras when there are none.
		if ((bundle == null) || !bundle.containsKey("APP_ID_EXTRA")) {
			bundle = (getArguments() != null) ? getArguments()
					: getActivity().getIntent().getExtras();
		}

		// the parameters are read from the arguments, else from the hosting activity's intent
		initWithBundle(bundle);

		RelativeLayout rl = new RelativeLayout(getActivity());
		rl.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		rl.setBackgroundColor(Color.LTGRAY);

		// finalURL is kept so refresh can repeat the same request.
		finalURL = WeltarenUtils.getFinalAdRequestUrl(WeltarenUtils.OFFERS_URL_FORMAT, null, appId, clientId,
				customParams, usrStat, level, advertiserId, null);

		// The listener in getOffers uses gridView and noOffersWatermark, which are only assigned
		// further down, so the result must not be delivered before this method returns.
		getOffers(finalURL);

		RelativeLayout topBar = new RelativeLayout(getActivity());
		// The bar height also sizes its icons: the menu icon is half of it and the centred logo is
		// height / 1.5, e.g. 96 px gives 48 px and 64 px squares.
		float height = WeltarenUtils.ACTION_BAR_HEIGHT;
		topBar.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) height));
		topBar.setBackgroundColor(Color.parseColor("#ff3c4548"));
		topBar.setId(TOP_BAR_VIEW_ID);

		ImageView iv = new ImageView(getActivity());
		// The host activity must implement MenuFragment.MenuListener, since the click casts it
		// unchecked.
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				(int) (height / 2), (int) (height / 2));
		rlParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageBitmap(WeltarenAssets.MENU_ICON.getBitmap());
		iv.setLayoutParams(rlParams);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MenuFragment.MenuListener) getActivity()).onClickedMenuIcon();
			}
		});

		ImageView iv2 = new ImageView(getActivity());
		RelativeLayout.LayoutParams rlParams2 = new RelativeLayout.LayoutParams(
				(int) (height / 1.5), (int) (height / 1.5));
		rlParams2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		rlParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		iv2.setScaleType(ImageView.ScaleType.FIT_XY);
		iv2.setImageBitmap(WeltarenAssets.WELTAREN_ICON.getBitmap());
		iv2.setLayoutParams(rlParams2);

		topBar.addView(iv);
		topBar.addView(iv2);

		rl.addView(topBar);

		rl.addView(buildAccumulationView());

		noOffersWatermark = new TextView(getActivity());
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is the value of RelativeLayout.TRUE, so the watermark is centred in both directions.
		textParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		noOffersWatermark.setLayoutParams(textParams);
		noOffersWatermark.setText(NO_OFFERS_STRING);
		noOffersWatermark.setTypeface(WeltarenAssets.ALEF);

		gridView = new StaggeredGridView(getActivity());
		RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Places the grid under the accumulation view, with 15 dp side margins and 15 dp item
		// spacing.
		gridParams.addRule(RelativeLayout.BELOW, ACCUMULATION_VIEW_ID);
		gridParams.setMargins((int) (WeltarenUtils.DP_MULTPLIER * 15), 0,
				(int) (WeltarenUtils.DP_MULTPLIER * 15), 0);
		gridView.setLayoutParams(gridParams);
		gridView.setOnItemClickListener(this);
		gridView.setItemMargin((int) (WeltarenUtils.DP_MULTPLIER * 15));
		// The scroll callback only records counts; totalItemCount is set nowhere else.
		gridView.setOnScrollListener(new StaggeredGridView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(ViewGroup view, int scrollState) {

			}

			@Override
			public void onScroll(ViewGroup view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				OffersFragment.this.visibleItemCount = visibleItemCount;
				OffersFragment.this.totalItemCount = totalItemCount;
			}

		});

		gridView.setBackgroundColor(Color.TRANSPARENT);

		rl.addView(noOffersWatermark);
		// The watermark starts hidden and is only shown by the result handler for an empty offers
		// array.
		noOffersWatermark.setVisibility(View.INVISIBLE);
		rl.addView(gridView);

		return rl;
	}

	/**
	 * Manual IDs used only as RelativeLayout anchors and for findViewById in popupulateView; they
	 * must stay distinct within the layout.
	 */
	private static final int TOP_BAR_VIEW_ID = 1;
	private static final int PROGRESS_BAR_VIEW_ID = 2;
	private static final int ACCUMULATION_VIEW_ID = 3;
	private static final int ACCUMULATION_TEXTVIEW_ID = 4;

	/**
	 * Starts visible; popupulateView hides it with GONE unless the response is for accumulation.
	 */
	private RelativeLayout buildAccumulationView() {
		FragmentActivity activity = getActivity();

		RelativeLayout rl = new RelativeLayout(activity);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Must be anchored to the top bar's ID, because the grid in turn is anchored below this
		// view.
		rlParams.addRule(RelativeLayout.BELOW, TOP_BAR_VIEW_ID);
		rl.setId(ACCUMULATION_VIEW_ID);

		rl.setLayoutParams(rlParams);

		// / build the progress bar:
		WeltarenProgressBar progressBar = new WeltarenProgressBar(activity);
		// The progress bar has a fixed height of 20 pixels, and the text is placed under it
		// through PROGRESS_BAR_VIEW_ID.
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 20);
		progressBar.setLayoutParams(progressParams);
		progressBar.setId(PROGRESS_BAR_VIEW_ID);

		// / build the TextView:
		TextView tv = new TextView(activity);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(textParams);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setId(ACCUMULATION_TEXTVIEW_ID);

		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				WeltarenUtils.getScreenPercentPixels(0.04f));

		// The rule is added after setLayoutParams, but it still takes effect because tv holds this
		// same params object.
		textParams.addRule(RelativeLayout.BELOW, PROGRESS_BAR_VIEW_ID);

		rl.addView(progressBar);
		rl.addView(tv);

		return rl;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		if (Weltaren.verbose)
			Log.i(TAG, "onResume");
		super.onResume();
	}

	/**
	 * Requests the offers again from the URL built in onCreateView, so it must be called after
	 * onCreateView.
	 */
	public void refresh() {
		getOffers(finalURL);
	}

	/**
	 * Clears any orientation lock on the activity before the fragment pauses.
	 */
	@Override
	public void onPause() {
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		super.onPause();
	}

	/**
	 * Fields holding the last server response, reused by onConfigurationChanged; they are
	 * overwritten on each successful fetch.
	 */
	JSONArray offers;
	String creditsSingular, creditsPlural, creditURl;
	float accumulatedOriginalBalance;
	String accumulationDescText;
	StaggeredGridView gridView;
	int visibleItemCount;
	int totalItemCount;
	TextView noOffersWatermark;
	/**
	 * Rebuilt by each popupulateView; the adapter and onItemClick read it by grid position.
	 */
	WeltarenOffer[] offersPrimitiveArray;

	/**
	 * The request runs through WeltarenServer.doGetJSON, and the result is handled in the
	 * listener.
	 */
	private void getOffers(String url) {
		if (Weltaren.verbose)
			Log.i(TAG, "getOffers");

		WeltarenServer.doGetJSON(getActivity(), url, new JSONTaskFinishedListener() {

			@Override
			public void finishedLoadingJSON(JSONObject jsonResult) {
				try {
					// getJSONArray throws when the key is missing, which lands in the catch and is
					// reported as API_ERROR_SERVER.
					offers = jsonResult.getJSONArray("offers");
					// An empty array hides the grid and shows the watermark; the stored offers
					// field still holds that empty array.
					if ((offers != null) && (offers.length() > 0)) {

						OffersFragment.this.isForAccumulation = jsonResult
								.optBoolean("isForAccumulation");

						gridView.setVisibility(View.VISIBLE);
						noOffersWatermark.setVisibility(View.INVISIBLE);

						creditsSingular = jsonResult.optString("creditsSingular");
						creditsPlural = jsonResult.optString("creditsPlural");
						// The scheme "http:" is prepended to whatever creditsUrlImg holds.
						creditURl = "http:"
								+ jsonResult.optString("creditsUrlImg");

						if (Weltaren.verbose)
							Log.i(TAG, "creditURl" + creditURl);

						// Two columns by default and three in landscape, matching
						// onConfigurationChanged.
						int columnCount = 2;
						if (WeltarenUtils.getOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE)
							columnCount = 3;

						// Only accumulation responses carry accumulatedBalance and accumDescText,
						// so the five-argument overload is used otherwise.
						if (!OffersFragment.this.isForAccumulation) {
							popupulateView(offers, creditsSingular, creditsPlural,
									creditURl, columnCount);
						} else {
							// optDouble gives NaN when the key is absent; NaN fails the >= 0 test
							// in popupulateView, so the progress is left unchanged.
							accumulatedOriginalBalance = (float) jsonResult
									.optDouble("accumulatedBalance");
							accumulationDescText = jsonResult
									.optString("accumDescText");
							popupulateView(offers, creditsSingular, creditsPlural,
									creditURl, columnCount,
									accumulatedOriginalBalance, accumulationDescText);
						}

					} else {
						gridView.setVisibility(View.INVISIBLE);
						noOffersWatermark.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					// Parse failures are reported to the app's event listener, if one is set, with
					// the same code as a failed request.
					if (Weltaren.getEventListener() != null)
						Weltaren.getEventListener().onError(
								WeltarenError.API_ERROR_SERVER);
					e.printStackTrace();
				}
			}

			@Override
			public void error(Exception e) {
				if (Weltaren.getEventListener() != null)
					Weltaren.getEventListener()
							.onError(WeltarenError.API_ERROR_SERVER);
				e.printStackTrace();
			}

		});

	}

	/**
	 * Passes -1 as the balance, which fails the >= 0 check, so the progress bar is never set on
	 * this path.
	 */
	final void popupulateView(JSONArray offers, String creditsSingular,
			String creditsPlural, String creditURl, int numOfColumns) {
		popupulateView(offers, creditsSingular, creditsPlural, creditURl,
				numOfColumns, -1f, null);
	}

	/**
	 * Builds fresh WeltarenOffer objects and a new adapter on every call, replacing the grid
	 * contents; a null offers array makes it a no-op.
	 */
	final void popupulateView(JSONArray offers, String creditsSingular,
			String creditsPlural, String creditURl, int numOfColumns,
			float accumulatedBalance, String accDesc) {

		try {
			// Requires the view tree from onCreateView, since getView() and the manual IDs are
			// used below.
			if (offers != null) {
				noOffersWatermark.setVisibility(View.INVISIBLE);
				ArrayList<WeltarenOffer> shortOffers = new ArrayList<WeltarenOffer>();

				if (this.isForAccumulation) {
					getView().findViewById(ACCUMULATION_VIEW_ID).setVisibility(
							View.VISIBLE);

					((TextView) getView().findViewById(ACCUMULATION_VIEW_ID)
							.findViewById(ACCUMULATION_TEXTVIEW_ID))
							.setText(accDesc);

					// The bar shows only the remainder modulo 100, e.g. a balance of 250.7 gives
					// 50.7, which is cast to progress 50.
					if (accumulatedBalance >= 0) {
						((WeltarenProgressBar) getView().findViewById(
								ACCUMULATION_VIEW_ID).findViewById(
								PROGRESS_BAR_VIEW_ID)).setProgress((int) (accumulatedBalance % 100));

					}
				} else {
					getView().findViewById(ACCUMULATION_VIEW_ID).setVisibility(
							View.GONE);
				}

				// Every offer gets the same credit names and credit image URL; a non-object entry
				// throws from the cast and ends the whole rebuild.
				for (int i = 0; i < offers.length(); i++) {
					JSONObject offer = (JSONObject) offers.get(i);
					WeltarenOffer weltarenOffer = new WeltarenOffer(offer,
							creditsSingular, creditsPlural, creditURl);
					shortOffers.add(weltarenOffer);
				}

				// The list is copied into an array because OffersAdapter and onItemClick index
				// offersPrimitiveArray directly.
				this.offersPrimitiveArray = new WeltarenOffer[shortOffers.size()];
				this.offersPrimitiveArray = shortOffers
						.toArray(this.offersPrimitiveArray);

				// The adapter receives the same array it later reads from the fragment, so the
				// item count and the indexed array stay in step.
				OffersAdapter adapter = new OffersAdapter(this, getActivity(),
						this.offersPrimitiveArray);
				gridView.setColumnCount(numOfColumns);
				gridView.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// Read straight after setAdapter, so it reflects the grid before the next layout
				// pass; the scroll listener overwrites it later.
				this.visibleItemCount = this.gridView.getVisibleItemCount();
				if (Weltaren.verbose)
					Log.i(TAG, "visible items: " + this.visibleItemCount);

				// The event listener's onShowOffers fires on each successful rebuild, including
				// ones caused by rotation.
				if (Weltaren.getEventListener() != null)
					Weltaren.getEventListener().onShowOffers();
			}
		} catch (Exception e) {
			// Exceptions here are only printed; unlike getOffers, no error is sent to the event
			// listener.
			e.printStackTrace();
		}
	}

	/**
	 * The host activity must be an OfferWallActivity; it receives the clicked offer and the centre
	 * of its cell on screen.
	 */
	@Override
	public void onItemClick(StaggeredGridView parent, View view, int position,
			long id) {
		if (Weltaren.verbose)
			Log.i(TAG, "item clicked position");

		// centre of the clicked item on screen
		int locationInWindow[] = new int[2];
		// The screen position is the cell's top-left corner.
		view.getLocationOnScreen(locationInWindow);
		// Adding half the measured size gives the centre, e.g. a 200x300 cell at (100, 400) yields
		// (200, 550).
		locationInWindow[0] += view.getMeasuredWidth() / 2;
		locationInWindow[1] += view.getMeasuredHeight() / 2;
		((OfferWallActivity) getActivity()).offerClicked(
				this.offersPrimitiveArray[position], locationInWindow);
	}
}
