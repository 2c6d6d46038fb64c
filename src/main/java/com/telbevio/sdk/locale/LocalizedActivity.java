package com.telbevio.sdk.locale;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.telbevio.sdk.LocalizedContextWrapper;

/**
 * Base of the SDK's screens: their resources come from the current language pack.
 */
public class LocalizedActivity extends FragmentActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new LocalizedContextWrapper(newBase));
    }
}
