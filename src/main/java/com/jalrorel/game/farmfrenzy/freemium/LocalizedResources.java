/*
 * Weltaren event listener that keeps the activity it was built with and reacts only to errors;
 * every other callback has an empty body.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.app.Activity;

import com.weltaren.WeltarenError;
import com.weltaren.WeltarenEventListener;

public class LocalizedResources implements WeltarenEventListener {
        
    private Activity activity;

    public LocalizedResources(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onError(WeltarenError e) {
    	e.toString();
        // An error sets GameState.lastOffersCount to -1; the toString result is discarded.
        GameState.lastOffersCount = -1;
    }

    @Override
    public void onClosePopup() {
    }

    @Override
    public void onShowPopup() {
    }

    @Override
    public void onCloseOffers() {
    }

    @Override
    public void onShowOffers() {
    }    
}
