/*
 * Toggles the top menu's secondary panel on click, showing it when it is GONE and hiding it
 * otherwise.
 */
package com.telbevio.sdk;

import android.view.View;

import com.telbevio.sdk.ui.TopMenu;

public final class TopMenuPanelToggleListener implements View.OnClickListener {
    private TopMenu menu;

    public TopMenuPanelToggleListener(TopMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        // INVISIBLE is not GONE, so a click on an invisible panel goes to hidePanel.
        if(TopMenu.getSecondaryPanel(this.menu).getVisibility() == View.GONE) {
            this.menu.showPanel();
        } else {
            this.menu.hidePanel();
        }
    }
}
