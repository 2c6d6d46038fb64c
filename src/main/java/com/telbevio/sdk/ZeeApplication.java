/*
 * When the process creates the Application, it stores the static instance and starts the SDK
 * through SdkManager with no completion listener. Low-memory calls are forwarded to the
 * initializer that SdkManager returned. Each of the three store getters opens ZeeDatabase's store
 * for this context and returns one part of it.
 */
package com.telbevio.sdk;

import android.app.Application;

/**
 * The app's Application: starts the SDK and gives access to its local store.
 */
public class ZeeApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    private static ZeeApplication instance;
    private TelbeVio.SdkInitializer initializer;

    public static ZeeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initializer = SdkManager.getInstance().initialize(this, null);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (initializer != null) {
            initializer.onLowMemory();
        }
    }

    public final ProfileApi getProfile(String envType) {
        return ZeeDatabase.getStore(this).openKeyValue(envType);
    }

    public final AdFlagsApi getAdFlags() {
        return ZeeDatabase.getStore(this).getAdFlags();
    }

    public final UdidApi openUdidStore(String envType) {
        return ZeeDatabase.getStore(this).openUdidStore(envType);
    }
}
