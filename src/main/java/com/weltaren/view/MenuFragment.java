/*
 * Menu fragment listing four fixed entries with idle and pressed icons above a bottom-anchored
 * logo. onCreate fills the item list, onCreateView shows that list through a MenuAdapter in a
 * ListView centered on a grey RelativeLayout, and each row tap passes the item's title to the host
 * activity through MenuListener. onAttach rejects hosts that do not implement that interface, so
 * the cast in the click handler holds.
 */
package com.weltaren.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaren.Weltaren;
import com.weltaren.WeltarenAssets;
import com.weltaren.WeltarenLocalisation;
import com.weltaren.WeltarenUtils;

import java.util.ArrayList;

public class MenuFragment extends Fragment {

	private static final String TAG = "MenuFragment";
	private static final String GREEN = "#ff00ffc6";
	private static final String GREY = "#ff262b2e";
	
	public static final String MENU_ITEM_TERMS			= "TERMS";
	public static final String MENU_ITEM_SUPPORT		= "SUPPORT";
	public static final String MENU_ITEM_OFFERS			= "OFFERS";
	public static final String MENU_ITEM_PRIVACY		= "PRIVACY";
	
	
	private ListView listView;
	private Activity activity;
	private ImageView logo;
	
	/**
	 * Implemented by the host activity; onClickedMenuItem receives the clicked row's title, one of
	 * the MENU_ITEM constants.
	 */
	public interface MenuListener
	{
		public void onClickedMenuItem(String name);
		public void onClickedMenuIcon();
	}
	
	static class MenuItem
	{
		final MenuFragment fragment;
		public String title;
		public Bitmap iconIdle;
		public Bitmap iconPressed;
		
		public MenuItem(MenuFragment menuFragment, String title, Bitmap idle, Bitmap pressed ) {
			this.fragment = menuFragment;
			this.title = title;
			this.iconIdle =  idle;
			this.iconPressed =  pressed;
		}
	}

	
	/**
	 * Filled once in onCreate; its order is both the display order and the index used by the click
	 * handler.
	 */
	ArrayList<MenuItem> list = new ArrayList<MenuItem>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Fails attachment early, before any view is created, when the host cannot receive menu
		// callbacks.
		if(!(activity instanceof MenuListener))
			throw new ClassCastException();
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout relLayout  = new RelativeLayout(getActivity());
		relLayout.setBackgroundColor(Color.parseColor(GREY));
		listView = new ListView(getActivity());
		// The adapter gets an array snapshot of list while clicks read list directly; the two
		// match as long as list is not changed after this point.
		MenuAdapter menuAdapter = new MenuAdapter(this,getActivity(), list.toArray(new MenuItem[list.size()]));
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
				if(Weltaren.verbose)
					Log.i(TAG, "Menu Item " + index + " Clicked");
				// The ListView position maps straight to the list index because no header views
				// are added.
				MenuItem item = list.get(index);
				((MenuListener)getActivity()).onClickedMenuItem(item.title);
			}
		});
		
		setHasOptionsMenu(true);
		
		RelativeLayout.LayoutParams listlayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The list wraps its content and is centered vertically, while the logo sits at the bottom
		// center; with a multiplier of 2 its bottom margin is 20 pixels.
		listlayout.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		listView.setLayoutParams(listlayout);
		relLayout.addView(listView);
		
		logo = new ImageView(getActivity());
		RelativeLayout.LayoutParams logolayout = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		logolayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		logolayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		logolayout.bottomMargin = (int) (10 * WeltarenUtils.DP_MULTPLIER);
		logo.setLayoutParams(logolayout);
		logo.setImageBitmap(WeltarenAssets.MENU_ICON_LOGO.getBitmap());
		relLayout.addView(logo);
		return relLayout;
	}
	
	
	/**
	 * Order is offers, support, terms, privacy; the titles double as localisation keys and as the
	 * names sent to MenuListener.
	 */
	private void init() {
		list.add(new MenuItem(this, MENU_ITEM_OFFERS, WeltarenAssets.OFFERS_IDLE_ICON.getBitmap(), WeltarenAssets.OFFERS_PRESSED_ICON.getBitmap()));
		list.add(new MenuItem(this, MENU_ITEM_SUPPORT, WeltarenAssets.SUPPORT_IDLE_ICON.getBitmap(), WeltarenAssets.SUPPORT_PRESSED_ICON.getBitmap()));
		list.add(new MenuItem(this, MENU_ITEM_TERMS, WeltarenAssets.TERMS_IDLE_ICON.getBitmap(), WeltarenAssets.TERMS_PRESSED_ICON.getBitmap()));
		list.add(new MenuItem(this, MENU_ITEM_PRIVACY, WeltarenAssets.MENU_ICON_PRIVACY_IDLE.getBitmap(), WeltarenAssets.MENU_ICON_PRIVACY_PRESSED.getBitmap()));
	}

	
	static class MenuAdapter extends ArrayAdapter<MenuItem>	{

		final MenuFragment fragment;
		public MenuAdapter(MenuFragment menuFragment, Context context, MenuItem[] objects) {
			// The -1 resource ids are never used because getView is overridden and builds each row
			// in code.
			super(context,-1, -1, objects);
			this.fragment = menuFragment;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			String name = getItem(position).title;
			LinearLayout itemLayout = new LinearLayout(fragment.getActivity());
			
			itemLayout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, ListView.LayoutParams.MATCH_PARENT));
			itemLayout.setId(5000);
            ImageView icon  = new ImageView(fragment.getActivity());
            icon.setId(5001);
            LinearLayout.LayoutParams iconlayout = new LinearLayout.LayoutParams((int) (32 *  WeltarenUtils.DP_MULTPLIER), (int) (32 *  WeltarenUtils.DP_MULTPLIER));
            iconlayout.leftMargin = (int) (50 *  WeltarenUtils.DP_MULTPLIER);
			icon.setLayoutParams(iconlayout);
			
			itemLayout.addView(icon);
            TextView title = new TextView(fragment.getActivity());
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, WeltarenUtils.getScreenPercentPixels(0.04f));
            title.setTypeface(WeltarenAssets.ALEF, Typeface.BOLD);
            
			// The empty state set matches everything, so it must come last or the pressed entry
			// would never be chosen.
			int[][] states = new int[][] {
				    new int[] { android.R.attr.state_pressed}, // pressed
				    new int[] {} // any other state
				};

			// Pressed text is grey on a green background and idle text green on grey, so a row
			// inverts its colors while pressed.
			int[] colors = new int[] {
				    Color.parseColor(GREY),
				    Color.parseColor(GREEN)
				};
			
			ColorStateList myList = new ColorStateList(states, colors); 
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			title.setTextColor(myList);
			title.setId(5002);
			layout.leftMargin = (int) (10 *  WeltarenUtils.DP_MULTPLIER);
            title.setLayoutParams(layout);
            itemLayout.addView(title);
            StateListDrawable bmpDrawable = WeltarenUtils.createDrawbale(getItem(position).iconIdle, getItem(position).iconPressed);                        
			// Looks up the localised text for the title key, falling back to the default value
			// WeltarenLocalisation gives for that same key, such as TERMS.
			title.setText(WeltarenLocalisation.getLocalisedString(name,WeltarenLocalisation.getDefaultValueForKey(name)));            
            
            icon.setImageDrawable(bmpDrawable);
            StateListDrawable res = new StateListDrawable();
            
			// Same ordering rule as the text colors: the pressed entry is added before the
			// catch-all empty state.
			res.addState(new int[] { android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor(GREEN)));
			res.addState(new int[] {}, new ColorDrawable(Color.parseColor(GREY)));
            itemLayout.setBackgroundDrawable(res);
            
            return itemLayout;
		}
		
	}
	
	
}
