/*
 * Sets MonetizationHelper's ad override to true only when the callback's result is the very object
 * q.a.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.c.o;
import javax.microedition.c.q;

final class ResultCallback implements o {
    @Override
    public void a(Object result) {
        // Throwables are printed and dropped, so the caller of a never sees them.
        try {
            MonetizationHelper.setAdOverride(result == q.a);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
