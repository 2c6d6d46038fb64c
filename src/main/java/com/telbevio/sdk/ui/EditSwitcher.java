package com.telbevio.sdk.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * An editable profile field that tells its listener each change
 */
public class EditSwitcher extends EditText {
    /** Told the field's text after each change. */
    public interface OnTextChangedListener {
        void onTextChanged(CharSequence text);
    }

    public EditSwitcher(Context context, final OnTextChangedListener listener) {
        super(context);
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                listener.onTextChanged(s);
            }
        });
    }
}
