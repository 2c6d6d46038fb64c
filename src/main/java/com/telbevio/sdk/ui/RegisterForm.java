/*
 * Builds a registration form with e-mail and password fields, a terms text, and submit and cancel
 * buttons. It is shown in place of a login form. submit signs up through the SDK under a progress
 * dialog. On success or cancel, finish removes the form from its parent and tells the callback a
 * Pair of whether an account was made and its login. On error the form stays and an error dialog
 * shows.
 */
package com.telbevio.sdk.ui;

import android.content.Context;
import android.text.InputType;
import android.util.Pair;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbevio.sdk.ApiResponse;
import com.telbevio.sdk.ClickableUrlSpan;
import com.telbevio.sdk.ProgressDialog2;
import com.telbevio.sdk.RegisterCancelListener;
import com.telbevio.sdk.RegisterFormTask;
import com.telbevio.sdk.RegisterSubmitListener;
import com.telbevio.sdk.ResourceHelper;
import com.telbevio.sdk.ResponseListener;
import com.telbevio.sdk.ValueCallback;
import com.telbevio.sdk.ZeeSdk;

/**
 * Registration of a new account with e-mail and password
 */
public class RegisterForm extends LinearLayout {
    private final EditText loginView;
    private final EditText passwordView;
    /**
     * May be null; finish then only removes the form.
     */
    private final ValueCallback callback;

    /**
     * @param callback told a Pair of (registered, login)
     */
    public RegisterForm(Context context, ValueCallback callback) {
        super(context);
        this.callback = callback;
        setOrientation(VERTICAL);
        loginView = new EditText(context);
        loginView.setHint(ResourceHelper.getString(context, "telbevio_login_email"));
        passwordView = new EditText(context);
        passwordView.setHint(ResourceHelper.getString(context, "telbevio_login_password"));
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        TextView terms = new TextView(context);
        // getText keeps the resource's styled spans, not just its characters.
        terms.setText(context.getText(ResourceHelper.getIdentifier(context, "string", "telbevio_register_terms")));
        ClickableUrlSpan.attachHandler(terms, new RegisterFormTask(this));
        addView(loginView);
        addView(passwordView);
        addView(terms);
        addView(LoginForm.button(context, "telbevio_register_submit", new RegisterSubmitListener(this)));
        addView(LoginForm.button(context, "telbevio_register_cancel", new RegisterCancelListener(this)));
    }

    public static void submit(final RegisterForm form) {
        // Read before the request, so the success path reports the login that was sent, even if
        // the field changes meanwhile.
        final String login = form.loginView.getText().toString();
        final ProgressDialog2 dialog = ProgressDialog2.createAndShow(form.getContext());
        ZeeSdk.getInstance().signUp(login, form.passwordView.getText().toString(), new ResponseListener() {
            public void onSuccess(ApiResponse response) {
                dialog.dismiss();
                // after the SDK's own listener has kept the new account's token
                form.post(new Runnable() {
                    public void run() {
                        form.finish(true, login);
                    }
                });
            }

            public void onError(ApiResponse response) {
                dialog.dismiss();
                // The form stays in place, so the user can correct the fields and submit again.
                ResourceHelper.buildErrorDialog(form.getContext(), response).show();
            }
        });
    }

    public void cancel() {
        finish(false, null);
    }

    private void finish(boolean registered, String login) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        if (callback != null) {
            callback.onResult(new Pair<Boolean, String>(registered, login));
        }
    }
}
