/*
 * Handles the reply to a link request made from the login form. On success it opens the returned
 * URL with an ACTION_VIEW intent; on error it shows the error code and message. In both cases the
 * progress dialog is dismissed first.
 */
package com.telbevio.sdk;

import android.content.Intent;
import android.net.Uri;

import com.telbevio.sdk.ui.LoginForm;

public final class LinkOpenListener implements ResponseListener {
    private LoginForm form;
	private final ProgressDialog2 dialog;

    public LinkOpenListener(LoginForm form, ProgressDialog2 dialog) {
		this.form = form;
		this.dialog = dialog;
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		LinkResponse linkResponse = (LinkResponse) response;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(linkResponse.getUrl()));

		// The dialog is closed before the viewer opens, so it is not left showing on return.
		this.dialog.dismiss();
		this.form.getContext().startActivity(intent);
	}

	@Override
	public final void onError(ApiResponse response) {
		this.dialog.dismiss();
		ErrorMessages.showError(response.getErrorCode(), response.getErrorMessage(), this.form.getContext());
	}
}
