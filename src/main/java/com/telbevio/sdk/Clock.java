package com.telbevio.sdk;

import java.util.Date;
import java.util.TimeZone;

/**
 * Current time and time zone for the ad requests
 */
public final class Clock {
    public static Date currentDate() {
        return new Date();
    }

    public static Date getCurrentDate() {
        return currentDate();
    }

    public static TimeZone getTimeZone() {
        return TimeZone.getDefault();
    }
}
