/*
 * On each click, calls submit on the held LoginForm, so repeated clicks submit repeatedly.
 */
package com.telbevio.sdk;

import android.view.View;

import com.telbevio.sdk.ui.LoginForm;

public final class LoginSubmitListener implements View.OnClickListener {
    private LoginForm form;

    public LoginSubmitListener(LoginForm form) {
        this.form = form;
    }

    @Override
    public final void onClick(View v) {
        this.form.submit();
    }
}
