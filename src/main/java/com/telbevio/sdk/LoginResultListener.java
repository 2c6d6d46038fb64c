/*
 * Handles the reply to a login request. Both outcomes dismiss the progress dialog, then report
 * true or false to the form's callback if one is set. On success the soft keyboard is hidden from
 * the form's window; on failure an error dialog built from the response is shown before the
 * callback runs.
 */
package com.telbevio.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.telbevio.sdk.ui.LoginForm;

public final class LoginResultListener implements ResponseListener {
    private LoginForm form;
	private final ProgressDialog2 dialog;

	public LoginResultListener(LoginForm form, ProgressDialog2 dialog) {
		this.form = form;
		this.dialog = dialog;
	}

	@Override
	public final void onSuccess(ApiResponse response) {
		this.dialog.dismiss();
        InputMethodManager inputManager = (InputMethodManager) this.form.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
		// Flag 0 places no condition on hiding, so the keyboard is hidden however it was opened.
		inputManager.hideSoftInputFromWindow(this.form.getApplicationWindowToken(), 0);

        // The callback is optional; without one the login result only shows in the UI.
        if(LoginForm.getCallback(this.form) != null) {
            LoginForm.getCallback(this.form).onResult(true);
        }
	}

	@Override
	public final void onError(ApiResponse response) {
        this.dialog.dismiss();

        AlertDialog alertDialog = ResourceHelper.buildErrorDialog(this.form.getContext(), response);
		alertDialog.show();

        if(LoginForm.getCallback(this.form) != null) {
            LoginForm.getCallback(this.form).onResult(false);
        }
	}
}
