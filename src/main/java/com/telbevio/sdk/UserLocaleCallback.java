package com.telbevio.sdk;

/**
 * Takes the user's chosen language pack from the user info and has the download thread fetch it;
 * on an error the thread ends.
 */
final class UserLocaleCallback implements ApiCallback {
    private LanguageDownloadThread thread;

    UserLocaleCallback(LanguageDownloadThread thread) {
        this.thread = thread;
    }

    @Override
    public final void onSuccess(ApiResponse response) {
        int localeId = ((PointsResponse) response).getLanguageId();
        thread.handler.sendMessage(thread.handler.obtainMessage(0, localeId, 0));
    }

    @Override
    public final void onError(ApiResponse response) {
        thread.handler.sendEmptyMessage(-1);
    }
}
