/*
 * An empty subclass; all its behaviour comes from ComponentBase.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class GameComponent extends ComponentBase {
}
