/*
 * A UrlClickTask whose run starts registration through ResourceHelper, using the register form's
 * context.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.ui.RegisterForm;

public final class RegisterFormTask extends UrlClickTask {
    private RegisterForm form;

    public RegisterFormTask(RegisterForm form) {
        this.form = form;
    }

    @Override
    public final void run() {
        ResourceHelper.startRegistration(this.form.getContext());
    }
}
