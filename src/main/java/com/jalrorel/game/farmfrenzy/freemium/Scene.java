package com.jalrorel.game.farmfrenzy.freemium;

/** A scene a ScreenBase holds; its users call no member of it. */
public class Scene {
}
