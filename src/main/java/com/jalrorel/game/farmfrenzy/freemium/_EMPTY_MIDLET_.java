/*
 * Midlet with empty start, pause and destroy hooks, whose equality is decided by
 * Globals.midletMatcher and not by identity.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public class _EMPTY_MIDLET_ extends BaseMidlet
{   
    /**
     * @see com.jalrorel.game.farmfrenzy.freemium.BaseMidlet#startApp()
     */
    @Override
    protected void startApp()
    {
    }

    /**
     * @see com.jalrorel.game.farmfrenzy.freemium.BaseMidlet#pauseApp()
     */
    @Override
    protected void pauseApp()
    {
    }

    @Override
    protected void destroyApp(final boolean v)
    {
    }

    @Override
    public boolean equals (Object obj)
    {
        // The argument is passed through unchanged, so what counts as equal depends only on the
        // matcher's matches method.
        return Globals.midletMatcher.matches(obj);
    }
}
