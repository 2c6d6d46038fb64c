/*
 * On each click, submits the held register form through the static RegisterForm.submit, once per
 * click.
 */
package com.telbevio.sdk;

import android.view.View;

import com.telbevio.sdk.ui.RegisterForm;

public final class RegisterSubmitListener implements View.OnClickListener {
	private RegisterForm form;

    public RegisterSubmitListener(RegisterForm form) {
        this.form = form;
    }

    @Override
    public final void onClick(View v) {
        RegisterForm.submit(this.form);
    }
}
