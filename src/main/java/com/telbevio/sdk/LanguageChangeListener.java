/*
 * Two-method callback that reports whether a locale load finished or failed.
 */
package com.telbevio.sdk;

public interface LanguageChangeListener {
    void onLoaded();

    void onFailed();
}
