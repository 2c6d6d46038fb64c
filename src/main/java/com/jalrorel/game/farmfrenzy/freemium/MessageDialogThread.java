/*
 * Runs a message dialog on its own thread with a looper, so the dialog's callbacks and the stop
 * message are handled there rather than on the caller's thread. It publishes its handler and
 * dialog through LicenseChecker's static fields. It then blocks in Looper.loop() until
 * DialogHandler receives the stop message, and finally clears those fields and showing, which is
 * what showDialog and dismissDialog wait for.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.AlertDialog;
import android.os.Looper;
import android.text.Html;

import javax.microedition.midlet.AppCtrl;

final class MessageDialogThread extends Thread {
	
	final String title;
	final String message;
	final String buttonText;
	
	MessageDialogThread(String title, String message, String buttonText) {
		super();
		this.title=title;
        this.message=message;
        this.buttonText=buttonText;
	}
	
	@Override
	public void run() {
		// Must come before DialogHandler is built, because a Handler created without a looper
		// argument binds to the current thread's looper.
		Looper.prepare();
	    if(Looper.myLooper()!= null) {
	    	// create handler for this thread's looper
	        LicenseChecker.handler=new DialogHandler(this);
	        AlertDialog.Builder builder=new AlertDialog.Builder(AppCtrl.activity);
	        // disable dialog cancellation
	        builder.setOnKeyListener(new BackKeyListener(this));
		    // set dialog parameters
	        if(title!=null) { builder.setTitle(title); }
	        // The message is parsed as HTML, so markup in it is rendered.
	        if(message!=null) { builder.setMessage(Html.fromHtml(message)); }
	        if(buttonText!=null) {
	        	// Without buttonText there is no button and keys are consumed, so only
	        	// dismissDialog can close the dialog.
	        	builder.setNegativeButton(buttonText,new CancelClickListener2(this));
	        }
	        // display message dialog
	        LicenseChecker.dialog=builder.create();
	        LicenseChecker.dialog.setCancelable(false);
	        LicenseChecker.dialog.show();
	        // start looper
	        Looper.loop();
	        // clear handle references
	        LicenseChecker.dialog=null; LicenseChecker.handler=null; LicenseChecker.showing=false;
	    }
	}

}
