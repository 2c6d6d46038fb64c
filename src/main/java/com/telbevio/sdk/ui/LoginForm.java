/*
 * Builds a vertical form of e-mail and password fields and three buttons whose listeners call back
 * into it. submit signs in through the SDK under a progress dialog, showRegister swaps this form
 * for a RegisterForm in the same parent, and showForgot requests the reminder link. The login
 * callback is read by outside listeners through getCallback; the register callback is only passed
 * on to the registration form.
 */
package com.telbevio.sdk.ui;

import android.content.Context;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telbevio.sdk.ForgotLinkRequest;
import com.telbevio.sdk.LinkOpenListener;
import com.telbevio.sdk.LoginForgotListener;
import com.telbevio.sdk.LoginRegisterListener;
import com.telbevio.sdk.LoginResultListener;
import com.telbevio.sdk.LoginSubmitListener;
import com.telbevio.sdk.ProgressDialog2;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.ResourceHelper;
import com.telbevio.sdk.ValueCallback;
import com.telbevio.sdk.ZeeSdk;

/**
 * Login with e-mail and password; links to registration and the password reminder
 */
public class LoginForm extends LinearLayout {
    private final EditText loginView;
    private final EditText passwordView;
    private final ValueCallback<Boolean> callback;
    /**
     * Not used by this form itself; passed unchanged to each RegisterForm that showRegister
     * creates.
     */
    private final ValueCallback registerCallback;

    /**
     * @param callback told whether the login succeeded
     * @param registerCallback handed to the registration form
     */
    public LoginForm(Context context, ValueCallback<Boolean> callback, ValueCallback registerCallback) {
        super(context);
        this.callback = callback;
        this.registerCallback = registerCallback;
        setOrientation(VERTICAL);
        loginView = new EditText(context);
        loginView.setHint(ResourceHelper.getString(context, "telbevio_login_email"));
        loginView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordView = new EditText(context);
        passwordView.setHint(ResourceHelper.getString(context, "telbevio_login_password"));
        passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        addView(loginView);
        addView(passwordView);
        addView(button(context, "telbevio_login_submit", new LoginSubmitListener(this)));
        addView(button(context, "telbevio_login_register", new LoginRegisterListener(this)));
        addView(button(context, "telbevio_login_forgot", new LoginForgotListener(this)));
    }

    /**
     * Shared by the SDK's other views: builds a button whose text is a string resource looked up
     * by name.
     */
    public static Button button(Context context, String label, OnClickListener listener) {
        Button button = new Button(context);
        button.setText(ResourceHelper.getString(context, label));
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Static accessor so listener classes outside this view can reach the private callback.
     */
    public static ValueCallback<Boolean> getCallback(LoginForm form) {
        return form.callback;
    }

    /**
     * Prefills only the e-mail field; the password field is left as it is.
     */
    public void setLogin(String login) {
        loginView.setText(login);
    }

    public void submit() {
        // The dialog is handed to the result listener rather than dismissed here, since the
        // sign-in answers later.
        ProgressDialog2 dialog = ProgressDialog2.createAndShow(getContext());
        // Fields go to the server as typed; nothing here rejects empty values.
        ZeeSdk.getInstance().signIn(loginView.getText().toString(), passwordView.getText().toString(),
                new LoginResultListener(this, dialog));
    }

    /** Puts the registration form in this form's place. */
    public void showRegister() {
        // The parent must be a LinearLayout or this cast throws.
        LinearLayout parent = (LinearLayout) getParent();
        RegisterForm form = new RegisterForm(getContext(), registerCallback);
        // Without a parent, the new form is built but never shown, and this form stays in place.
        if (parent != null) {
            parent.removeView(this);
            parent.addView(form);
        }
    }

    /** Asks the server for the password reminder page and opens it. */
    public static void showForgot(LoginForm form) {
        ProgressDialog2 dialog = ProgressDialog2.createAndShow(form.getContext());
        ForgotLinkRequest request = new ForgotLinkRequest();
        // The listener is given both the form and the dialog, so it can act on them once the
        // request answers.
        request.addListener(new LinkOpenListener(form, dialog));
        RequestManager.getInstance().sendRequest(request);
    }
}
