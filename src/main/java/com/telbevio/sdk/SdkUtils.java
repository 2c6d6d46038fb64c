package com.telbevio.sdk;

import java.security.MessageDigest;

/**
 * Small helpers of the ad layer
 */
public final class SdkUtils {
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static String sha1(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The ad layer's device id: the SHA-1 of the ANDROID_ID. */
    public static String toDeviceId(String androidId) {
        return "sha:" + sha1(androidId);
    }
}
