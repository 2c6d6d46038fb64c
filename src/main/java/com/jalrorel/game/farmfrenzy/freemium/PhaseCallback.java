/*
 * Listener with one callback for a show phase and one for a hide phase.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public interface PhaseCallback {

    public void onShow();

    public void onHide();
}
