/*
 * Process-wide cache of Resources objects keyed by locale version, so each version's pack is
 * parsed only once. The methods are synchronized so concurrent callers share one instance and one
 * cache.
 */
package com.telbevio.sdk;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.SparseArray;

public final class ResourcesCache {
    private static ResourcesCache instance;

    private SparseArray<Resources> cache;
    private String storagePrefix;

    private ResourcesCache() {
        this.cache = new SparseArray<>();
    }

    public static synchronized ResourcesCache getInstance() {
        if (instance == null) {
            instance = new ResourcesCache();
            // The prefix is copied only when the singleton is created; if LocaleLoader had none
            // then, every later getLocalizedResources call throws.
            instance.storagePrefix = LocaleLoader.getInstance().getStoragePrefix();
        }

        return instance;
    }

    public final synchronized Resources getLocalizedResources(Resources default_r, int version) {
        if (this.storagePrefix == null) {
            throw new IllegalArgumentException("Call LocaleResourcesFactory.setDefaultStorage() before");
        } else {
            Resources r = this.cache.get(version);
            if (r == null) {
                DisplayMetrics dm = default_r.getDisplayMetrics();
                Configuration configuration = default_r.getConfiguration();
                AssetManager assets = default_r.getAssets();
                // Version 1 gets a plain Resources over the default assets; any other version
                // opens its pack at the path built from the version and the prefix.
                if (version == 1) {
                    r = new Resources(assets, dm, configuration);
                } else {
                    String path = LocaleLoader.buildLocalePath(version, this.storagePrefix);
                    LocalePack pack = new LocalePack(version, dm, path);
                    r = new LocalizedResources(assets, dm, configuration, pack);
                }

                // The instance is reused for every later call with this version, together with the
                // metrics and configuration it was built with.
                this.cache.put(version, r);
            }

            return r;
        }
    }
}
