package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Hashtable;

class ScreenClickListener implements CommandListener {
    final NewsTabsScreen owner;

    ScreenClickListener(NewsTabsScreen newsTabsScreen) {
        owner = newsTabsScreen;
    }

    @Override
    public void onCommand(Widget widget, Hashtable hashtable) {
        Message message = (Message) hashtable.get("ARG_MSG");

        // Only type 2 messages are forwarded as a pointer release. The table must hold ARG_MSG,
        // and the widget must implement ClickTarget.
        if (message.type == 2) {
            ClickTarget playerProfile = (ClickTarget) widget;
            playerProfile.pointerReleased(message.x, message.y);
        }
    }
}
