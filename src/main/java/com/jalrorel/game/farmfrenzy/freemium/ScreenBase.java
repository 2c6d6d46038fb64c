/*
 * Abstract base holding a replaceable Scene reference, set by the constructor and by setScene,
 * alongside private Buffer2 pools and a Stack.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Stack;

abstract class ScreenBase {
    private static final float EMPTY_FLOATS[] = new float[0];

    private final Buffer2 pool = new Buffer2();
    private final Buffer2 secondaryPool = new Buffer2();
    private final Stack stack = new Stack<>();

    public Scene scene = null;

    public ScreenBase(Scene scene)
    {
        setScene(scene);
    }

    public void setScene(Scene scene)
    {
        this.scene = scene;
    }
}
