/*
 * On each click, calls cancel on the held RegisterForm, which decides what cancelling does to the
 * form.
 */
package com.telbevio.sdk;

import android.view.View;

import com.telbevio.sdk.ui.RegisterForm;

public final class RegisterCancelListener implements View.OnClickListener {
    private RegisterForm form;

    public RegisterCancelListener(RegisterForm form) {
        this.form = form;
    }

    @Override
    public final void onClick(View v) {
        this.form.cancel();
    }
}
