/*
 * Wraps a ValueCallback for TopMenu actions whose result is a Pair with a Boolean success flag
 * first. On true it refreshes the panel from TopMenu.getPanel and passes the whole pair on; on
 * false nothing happens.
 */
package com.telbevio.sdk;

import android.util.Pair;

import com.telbevio.sdk.ui.TopMenu;

public final class TopMenuPairCallback implements ValueCallback {
	private TopMenu menu;
	private final ValueCallback callback;
	
	public TopMenuPairCallback(TopMenu menu, ValueCallback callback) {
		this.menu = menu;
		this.callback = callback;
	}
	
    @Override
    public final void onResult(Object value) {
		// The value must be a Pair whose first element is a Boolean; anything else fails here or
		// at the check below.
		@SuppressWarnings("unchecked")
        Pair<Boolean, ?> pair = (Pair<Boolean, ?>) value;
		
		if(pair.first) {
			TopMenu.getPanel(this.menu).refresh();
			
			if(this.callback != null) {
				this.callback.onResult(pair);
			}
		}
	}
}
