/*
 * Holds the state of one language-pack installation and starts its message-driven steps. The
 * handler created in onLooperPrepared is bound to the main looper, not to this thread's own
 * looper, so every LanguageHandler step runs on the UI thread. The fields here are shared by that
 * handler, the request callbacks and the downloader thread.
 */
package com.telbevio.sdk;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

final class LanguageDownloadThread extends HandlerThread {
    int localeId;
    int version;
    Handler handler;
    ProgressDialog dialog;
    Context context;
    /**
     * Reply message for the caller; its arg1 is set to 0 on success or -1 on failure just before
     * it is sent, and it is sent once.
     */
    Message callbackMessage;

    public LanguageDownloadThread(Context context, int localeId, Message callbackMessage) {
        super("new language " + localeId);

        this.context = context;
        this.localeId = localeId;
        this.callbackMessage = callbackMessage;
    }

    @Override
    protected final void onLooperPrepared() {
        this.handler = new LanguageHandler(this, Looper.getMainLooper());

        // A positive locale id goes straight to the locale request (message 0); otherwise message
        // 3 first sends a user-info request.
        if (this.localeId > 0) {
            this.handler.sendEmptyMessage(0);
        } else {
            this.handler.sendEmptyMessage(3);
        }
    }

    static void requestLanguageList(LanguageDownloadThread thread) {
        UserInfoRequest request = new UserInfoRequest();
        UserLocaleCallback callback = new UserLocaleCallback(thread);
        request.addListener(callback);
        RequestManager.getInstance().sendRequest(request);
    }

    static void requestLocaleDownload(LanguageDownloadThread thread) {
        LocaleRequest localeRequest = new LocaleRequest();
        localeRequest.setLocaleId(thread.localeId);
        localeRequest.addListener(new LanguageDownloadCallback(thread));
        RequestManager.getInstance().sendRequest(localeRequest);
    }

    static void startDownload(LanguageDownloadThread thread, String url, String path) {
        new LanguagePackDownloader(thread, url, path).start();
    }
}
