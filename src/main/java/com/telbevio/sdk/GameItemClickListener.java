/*
 * Relays a click on a game item's view to the item's own clickListener, passing the GameItemView
 * itself.
 */
package com.telbevio.sdk;

import android.view.View;

final class GameItemClickListener implements View.OnClickListener {
    private GameItemView item;

    GameItemClickListener(GameItemView item) {
        this.item = item;
    }

	@Override
	public final void onClick(View v) {
		// The listener is read at click time, so one assigned after construction still takes
		// effect; with none set, the click is ignored.
		if(this.item.clickListener != null) {
			this.item.clickListener.onResult(this.item);
		}
	}
}
