package com.telbevio.sdk;

import android.app.Activity;
import android.content.Context;

import com.telbevio.sdk.activity.EntryActivity;
import com.telbevio.sdk.ui.FlyerCard;

/**
 * The SDK's entry points for the app.
 */
public final class TelbeVio {

    /**
     * Starts the SDK (SdkManager).
     */
    public interface SdkInitializer {
        SdkInitializer initialize(Context context, OnSdkInitializerListener listener);

        boolean wasInitialized();

        void onLowMemory();
    }

    public interface OnSdkInitializerListener {
        void onSdkInitCompleted(boolean success);
    }

    private TelbeVio() {
    }

    /**
     * True when a user's token is kept.
     */
    public static boolean isAuthorized() {
        return ZeeSdk.getInstance().isLoggedIn();
    }

    /**
     * Reports points the game earned in the given seconds; RequestManager sends them when the
     * server's interval allows.
     */
    public static boolean sendPoints(int points, int seconds) {
        return RequestManager.getInstance().sendPoints(points, seconds, null);
    }

    /**
     * The SDK's home screen, where a lost session leads.
     */
    public static Class<? extends Activity> getEntryActivityClass() {
        return EntryActivity.class;
    }

    /**
     * A flyer card for the game; load() asks the server for it and shows it.
     */
    public static FlyerCard createFlyerCard(Activity activity, int cardId) {
        return new FlyerCard(activity, cardId);
    }
}
