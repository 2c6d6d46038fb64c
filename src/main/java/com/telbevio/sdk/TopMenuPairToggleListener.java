/*
 * Refreshes the top menu after a pair result whose first element is true by updating the
 * fragment's pair toggle handler and then refreshing the fragment; a false first element changes
 * nothing.
 */
package com.telbevio.sdk;

import android.util.Pair;

import com.telbevio.sdk.fragment.TopMenuFragment;

public final class TopMenuPairToggleListener implements ResultCallback {
    private TopMenuFragment fragment;

    public TopMenuPairToggleListener(TopMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(Object result) {
        Pair<?, ?> pair = (Pair<?, ?>) result;
        if ((Boolean) pair.first) {
            TopMenuFragment.getPairToggleHandler(this.fragment).update();
            TopMenuFragment.refresh(this.fragment);
        }
    }
}
