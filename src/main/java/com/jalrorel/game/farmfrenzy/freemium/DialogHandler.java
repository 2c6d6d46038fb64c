/*
 * Handler that ends the message loop of the thread it was created on when it gets a message whose
 * what is 0.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.os.Handler;
import android.os.Message;

class DialogHandler extends Handler{
	
final MessageDialogThread owner;

	DialogHandler(MessageDialogThread owner) {
		super();
		this.owner=owner;
	}
	
	@Override
    public void handleMessage(Message msg) {
        // quit looper if message received
        if(msg.what==0) { getLooper().quit(); }
    }
}
