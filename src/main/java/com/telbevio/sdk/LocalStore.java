package com.telbevio.sdk;

public interface LocalStore {
    /**
     * Loads filters from local db, or from remote server if db is empty, and passes them to the callback.
     */
    void loadFilters(ValueCallback<FilterSource> callback);

    /**
     * Provides string access to local db.
     */
    ProfileApi openKeyValue(String tableName);

    /**
     * Returns the same shared ad flag store on every call.
     */
    AdFlagsApi getAdFlags();
    /**
     * Each call creates a new store for the given env type.
     */
    UdidApi openUdidStore(String tableName);
}
