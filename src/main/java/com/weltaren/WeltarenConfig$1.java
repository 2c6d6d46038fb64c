/*
 * Handles the config JSON fetched by WeltarenConfig.init: it copies the server's URLs and asset
 * file list into WeltarenConfig's static fields, then refreshes formats and reports success, or
 * reports failure through the ConfigInitListener.
 */
package com.weltaren;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WeltarenConfig$1 implements WeltarenServer.JSONTaskFinishedListener {
    private final WeltarenConfig$ConfigInitListener listener;

    WeltarenConfig$1(WeltarenConfig$ConfigInitListener listener) {
        this.listener = listener;
    }

    @Override
    public void finishedLoadingJSON(JSONObject json) {
        try {
            // Each getString throws JSONException when its key is missing, which skips the
            // remaining steps and reports failure; fields assigned before that keep their new
            // values.
            WeltarenConfig.BASE_URL = json.getString("weltaren_base_url");
            WeltarenConfig.ASSETS_URL = json.getString("assets_url");
            WeltarenConfig.SUPPORT_URL = json.getString("weltaren_base_support");
            WeltarenConfig.LOCALISATION_URL = json.getString("weltaren_localisation_url_key");
            WeltarenConfig.TERMS_URL = json.getString("weltaren_terms_url_key");
            WeltarenConfig.PRIVACY_URL = json.getString("weltaren_privacy_url_key");
            JSONArray asset_list = json.getJSONArray("asset_list_key");
            WeltarenConfig.ASSET_LIST = null;
            // A fresh list replaces any earlier one, so a repeated init does not append to the
            // previous assets.
            WeltarenConfig.ASSET_LIST = new ArrayList<>();
            for (int counter = 0; counter < asset_list.length(); counter++) {
                WeltarenConfig.ASSET_LIST.add(asset_list.getString(counter));
            }
            if (Weltaren.verbose) {
                Log.i("WeltarenConfig", "ASSET_LIST " + WeltarenConfig.ASSET_LIST.size());
            }
            // Runs only after every field is set and before the success callback.
            WeltarenUtils.refreshFormats();
            this.listener.configurationLoadedSuccessfully();
        } catch (JSONException e) {
            this.listener.configurationFailed(e);
            if (Weltaren.verbose) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void error(Exception e) {
        this.listener.configurationFailed(e);
        if (Weltaren.verbose) {
            e.printStackTrace();
        }
    }
}
