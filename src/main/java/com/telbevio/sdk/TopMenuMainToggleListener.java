/*
 * Toggles a TopMenu on click: it shows the menu when the panel from TopMenu.getPanel is GONE and
 * hides it otherwise, so an INVISIBLE panel counts as shown.
 */
package com.telbevio.sdk;

import android.view.View;

import com.telbevio.sdk.ui.TopMenu;

public final class TopMenuMainToggleListener implements View.OnClickListener {
    private TopMenu menu;

    public TopMenuMainToggleListener(TopMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(View view) {
        if(TopMenu.getPanel(this.menu).getVisibility() == View.GONE) {
            this.menu.show();
        } else {
            this.menu.hide();
        }
    }
}
