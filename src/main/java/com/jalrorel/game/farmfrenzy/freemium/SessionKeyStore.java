/*
 * Single-method sink that takes a session key as an untyped Object.
 */
package com.jalrorel.game.farmfrenzy.freemium;

public interface SessionKeyStore {
    public void storeSessionKey(Object key);
}
