package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Hashtable;

/** Listener of a widget's named event; args holds the event's values (ARG_MSG: the Message). */
public interface CommandListener {
    void onCommand(Widget widget, Hashtable args);
}
