/*
 * Wraps a ValueCallback for TopMenu actions. On true it refreshes the menu's secondary panel, then
 * calls the wrapped callback with null; on false it does nothing.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.ui.TopMenu;

public final class TopMenuBooleanCallback implements ValueCallback<Boolean> {
    private TopMenu menu;
    private final ValueCallback callback;

    public TopMenuBooleanCallback(TopMenu menu, ValueCallback callback) {
        this.menu = menu;
        this.callback = callback;
    }

    @Override
    public final void onResult(Boolean success) {
        if(success) {
            TopMenu.getSecondaryPanel(this.menu).refresh();

            if(this.callback != null) {
                // The wrapped callback only learns that the action succeeded, because null is
                // passed instead of the Boolean.
                this.callback.onResult(null);
            }
        }
    }
}
