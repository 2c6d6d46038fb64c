package com.telbevio.sdk;

import android.content.Context;

import com.telbevio.external.mobileads.AdViewController;
import com.telbevio.external.mobileads.MoPubView;

/**
 * Makes the controller of each ad view; a subclass registered here replaces the plain one
 */
public class Entity {
    private static Entity instance = new Entity();

    public static void register(Entity factory) {
        instance = factory;
    }

    public static AdViewController create(Context context, MoPubView view) {
        return instance.build(context, view);
    }

    protected AdViewController build(Context context, MoPubView view) {
        return new AdViewController(context, view);
    }
}
