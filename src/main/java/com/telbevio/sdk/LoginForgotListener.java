/*
 * On each click, shows the login form's forgot view through the static LoginForm.showForgot,
 * passing the held form.
 */
package com.telbevio.sdk;

import android.view.View;

import com.telbevio.sdk.ui.LoginForm;

public final class LoginForgotListener implements View.OnClickListener {
    private LoginForm form;

    public LoginForgotListener(LoginForm form) {
        this.form = form;
    }

	@Override
	public final void onClick(View v) {
        LoginForm.showForgot(this.form);
	}
}
