/*
 * Reads and writes a stored device identifier record and its social update time.
 */
package com.telbevio.sdk;

public interface UdidApi {
    UdidRecord getUdid();
    void setUdidEnvType(String value);
    void setUdid(UdidRecord udid);
    long getSocialUpdateTime();
}
