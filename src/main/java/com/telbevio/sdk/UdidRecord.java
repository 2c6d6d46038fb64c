/*
 * Plain holder for a device identifier, two attribute strings and a social update time; the
 * three-argument constructor sets that time to 0.
 */
package com.telbevio.sdk;

public final class UdidRecord {
    public String udid;

    public String fbAttr;

    public String gaAttr;

    public long socialUpdateTime;

    public UdidRecord(String udid, String fbAttr, String gaAttr, long time) {
        this.udid = udid;
        this.fbAttr = fbAttr;
        this.gaAttr = gaAttr;
        this.socialUpdateTime = time;
    }

    public UdidRecord(String udid, String fbAttr, String gaAttr) {
        this(udid, fbAttr, gaAttr, 0);
    }

    public UdidRecord() {}
}
