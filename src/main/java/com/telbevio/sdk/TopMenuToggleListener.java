/*
 * On a true Boolean result, updates the fragment's toggle handler and then refreshes the fragment;
 * a false result changes nothing, and a null result throws when unboxed.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.fragment.TopMenuFragment;

public final class TopMenuToggleListener implements ResultCallback {
    private TopMenuFragment fragment;

    public TopMenuToggleListener(TopMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object result) {
        if ((boolean)(Boolean) result) {
            TopMenuFragment.getToggleHandler(this.fragment).update();
            TopMenuFragment.refresh(this.fragment);
        }
    }
}
