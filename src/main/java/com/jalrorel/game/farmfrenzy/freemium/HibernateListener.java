/*
 * Callback pair through which Application saves state into a Bundle and restores state from one.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.os.Bundle;

public interface HibernateListener 
{
    public void saveState (Bundle outState);
    public void restoreState (Bundle inState);
}
