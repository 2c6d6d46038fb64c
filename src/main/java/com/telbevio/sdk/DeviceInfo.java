/*
 * Classifies the device as PHONE or TABLET from the system screen size bucket.
 */
package com.telbevio.sdk;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Device kind for the ad configuration
 */
public final class DeviceInfo {
    public static final int PHONE = 0;
    public static final int TABLET = 1;
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    public int getDeviceType() {
        // LARGE and XLARGE count as tablets: XLARGE (4) is at least LARGE (3), while NORMAL (2)
        // gives PHONE.
        int size = Resources.getSystem().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? TABLET : PHONE;
    }
}
