/*
 * Receives the locale-pack reply for a LanguageDownloadThread and tells that thread's handler
 * which step comes next.
 */
package com.telbevio.sdk;

import android.os.Message;

final class LanguageDownloadCallback implements ApiCallback {
    private LanguageDownloadThread thread;

    LanguageDownloadCallback(LanguageDownloadThread thread) {
        this.thread = thread;
    }

    @Override
    public final void onSuccess(ApiResponse apiResponse) {
        LocalePackResponse response = (LocalePackResponse) apiResponse;
        String url = response.getUrl();
        int version = response.getVersion();
        LocaleLoader settings = LocaleLoader.getInstance();
        // If LocaleLoader already holds this locale at the returned version, message 2 finishes
        // without downloading. Otherwise message 1 carries the url in obj and the version in arg1
        // to start the download.
        if (settings.isLocaleAvailable(this.thread.localeId, version)) {
            this.thread.handler.sendEmptyMessage(2);
        } else {
            Message message = this.thread.handler.obtainMessage(1);
            message.obj = url;
            message.arg1 = version;
            this.thread.handler.sendMessage(message);
        }

    }

    @Override
    public final void onError(ApiResponse apiResponse) {
        // Message -1 makes the handler report failure and quit the thread.
        this.thread.handler.sendEmptyMessage(-1);
    }
}
