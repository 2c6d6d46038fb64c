package com.jalrorel.game.farmfrenzy.freemium;

/** Base of the game's components (GameComponent); its users call no member of it. */
public class ComponentBase {
}
