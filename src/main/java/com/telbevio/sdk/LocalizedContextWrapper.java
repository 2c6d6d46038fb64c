/*
 * Context wrapper that supplies locale-aware Resources and layout inflation. getResources asks
 * ResourcesCache for the instance that matches the version LocaleLoader currently reports.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.telbevio.sdk.locale.InflaterFactory;
import com.telbevio.sdk.locale.LocalizedActivity;

public final class LocalizedContextWrapper extends ContextWrapper {
    public LocalizedContextWrapper(Context context) {
        super(context);
    }

    @Override
    public final Resources getResources() {
        LocaleLoader settings = LocaleLoader.getInstance();
        int version = settings.getVersion();
        ResourcesCache cache = ResourcesCache.getInstance();
        return cache.getLocalizedResources(super.getResources(), version);
    }

    @Override
    public final Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (service instanceof LayoutInflater) {
            LayoutInflater inflater = (LayoutInflater) service;
            // LayoutInflater.setFactory throws if a factory is already set, so only a factory-less
            // inflater is changed. If its context is already localized, a factory is installed on
            // it. Otherwise a new inflater built on the base context is returned in its place.
            if (inflater.getFactory() == null) {
                Context owner = inflater.getContext();
                if ((owner instanceof LocalizedContextWrapper) || (owner instanceof LocalizedActivity)) {
                    inflater.setFactory(
                            ResourceHelper.createInflaterFactory(this.getBaseContext()));
                } else {
                    service = InflaterFactory.createInflater(this.getBaseContext());
                }
            }
        }

        return service;
    }
}
