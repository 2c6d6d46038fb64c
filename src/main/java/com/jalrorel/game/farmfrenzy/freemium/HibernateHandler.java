package com.jalrorel.game.farmfrenzy.freemium;

import android.os.Bundle;

import javax.microedition.midlet.HibernateListener;

/**
 * The game's hibernate listener (MonetizationHelper.registerHibernate): the outgoing state gets
 * what MonetizationHelper.saveRestoreState writes, and a restored Bundle is kept until
 * MonetizationHelper.restoreState has used it and calls clearState.
 */
final class HibernateHandler implements HibernateListener {
    boolean hasRestoreData = false;
    Bundle savedBundle = null;

    @Override
    public void save(Bundle bundle) {
        MonetizationHelper.saveRestoreState(bundle);
    }

    @Override
    public void restore(Bundle bundle) {
        savedBundle = bundle;
        hasRestoreData = bundle != null;
    }

    void clearState() {
        hasRestoreData = false;
        savedBundle = null;
    }
}
