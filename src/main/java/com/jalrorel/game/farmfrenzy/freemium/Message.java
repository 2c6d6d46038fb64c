package com.jalrorel.game.farmfrenzy.freemium;

/** A pointer event handed to listeners: type 2 is a release at x, y. */
public class Message {
    public final int type, x, y;

    public Message(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }
}
