/*
 * A dialog that shows the "progress" layout in the "TransparentDialogTheme" style, both resolved
 * by name at runtime. It can only be made through create or createAndShow. The caller owns it and
 * must dismiss it, as LinkOpenListener and LoginResultListener do when a reply arrives.
 */
package com.telbevio.sdk;

import android.app.Dialog;
import android.content.Context;

public final class ProgressDialog2 extends Dialog {
	private ProgressDialog2(Context context, int style) {
		super(context, style);
	}

	public static ProgressDialog2 create(Context context) {
		ProgressDialog2 dialog = new ProgressDialog2(context, ResourceHelper.getIdentifier(context, "style", "TransparentDialogTheme"));
		dialog.setContentView(ResourceHelper.getIdentifier(context, "layout", "progress"));
		return dialog;
	}

	public static ProgressDialog2 createAndShow(Context context) {
		ProgressDialog2 dialog = ProgressDialog2.create(context);
		// show needs the main thread and a context that can host windows, normally an Activity.
		dialog.show();
		return dialog;
	}
}
