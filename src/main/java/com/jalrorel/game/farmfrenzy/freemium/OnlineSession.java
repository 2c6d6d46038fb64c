package com.jalrorel.game.farmfrenzy.freemium;

/**
 * Time of the last news received from the online service; 0 while none has come.
 */
final class OnlineSession {
    static long newsTime = 0L;
}
