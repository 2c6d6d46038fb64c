/*
 * On each click, asks the held LoginForm to show its register view through showRegister.
 */
package com.telbevio.sdk;

import android.view.View;

import com.telbevio.sdk.ui.LoginForm;

public final class LoginRegisterListener implements View.OnClickListener {
    private LoginForm form;

    public LoginRegisterListener(LoginForm form) {
        this.form = form;
    }

    @Override
    public final void onClick(View v) {
        this.form.showRegister();
    }
}
