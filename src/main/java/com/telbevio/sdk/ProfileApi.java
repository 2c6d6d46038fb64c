package com.telbevio.sdk;

/**
 * Key-value string access to local db.
 */
public interface ProfileApi {
    /**
     * Each instance is created with the env type passed to LocalStore.openKeyValue.
     */
    void setEnvType(String value);
    String getEnvType();
    void setSessionId(String value);
    String getSessionId();
    void setUserObject(String value);
    String getUserObject();
    void clear();
}
