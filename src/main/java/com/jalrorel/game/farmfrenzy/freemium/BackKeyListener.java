package com.jalrorel.game.farmfrenzy.freemium;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Used for every message dialog, so Back and other keys never close it.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
	
final MessageDialogThread owner;

	BackKeyListener(MessageDialogThread owner) {
		this.owner=owner;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;   // consume all keys so the dialog cannot be dismissed
	}
}
