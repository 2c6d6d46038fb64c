/*
 * Reads the SDK's application and game ids from the app manifest's meta-data into one shared
 * instance. Call load with a Context first, since both getters return null until then, and also
 * when a key is missing.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * The ids the app gives the SDK in its manifest's application meta-data:
 * com.telbevio.sdk.applicationId and com.telbevio.sdk.gameId.
 */
public final class ConfigManager {
    private static ConfigManager instance;
    private String applicationId;
    private String gameId;

    private ConfigManager() {
    }

    /**
     * Synchronized so two threads asking at once still get the same instance.
     */
    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public final ConfigManager load(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            // Without any meta-data the earlier values stay as they were.
            if (data != null) {
                // aapt stores a numeric value as a number, so both kinds are read as text.
                Object app = data.get("com.telbevio.sdk.applicationId");
                Object game = data.get("com.telbevio.sdk.gameId");
                applicationId = app == null ? null : String.valueOf(app);
                gameId = game == null ? null : String.valueOf(game);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the ids keep their earlier values.
            Log.e("ZRConfigManager", e.toString());
        }
        // Returns itself so a caller can chain, e.g. getInstance().load(context).getGameId().
        return this;
    }

    public final String getApplicationId() {
        return applicationId;
    }

    public final String getGameId() {
        return gameId;
    }
}
