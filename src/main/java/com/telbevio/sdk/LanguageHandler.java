/*
 * Runs the steps of a language-pack installation for LanguageDownloadThread, keyed on msg.what.
 * Message 3 requests user info and 0 requests the locale pack. Message 1 shows a progress dialog
 * and starts the file download. Messages 2 and 4 save the version and report success, and -1
 * reports failure.
 */
package com.telbevio.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LanguageHandler extends Handler {
    private LanguageDownloadThread thread;

    LanguageHandler(LanguageDownloadThread thread, Looper looper) {
        super(looper);

        this.thread = thread;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // A non-zero arg1 lets the sender of message 0 supply the locale id; an empty
                // message keeps the id already stored on the thread.
                if (msg.arg1 != 0) {
                    this.thread.localeId = msg.arg1;
                }

                LanguageDownloadThread.requestLocaleDownload(this.thread);
                break;
            case 1:
                Context context = this.thread.context;
                this.thread.dialog = new ProgressDialog(context);
                this.thread.dialog.setProgressStyle(1);
                CharSequence text = context.getText(ResourceHelper.getIdentifier(context, "string", "dialog_downloading_language_pack"));
                this.thread.dialog.setMessage(text);
                // The dialog is shown only for an Activity context, but it is created in every
                // case, so the downloader always receives a dialog for progress.
                if (context instanceof Activity) {
                    this.thread.dialog.show();
                }

                String url = (String) msg.obj;
                this.thread.version = msg.arg1;
                LanguageDownloadThread.startDownload(this.thread, url, LocaleLoader.getInstance().getLocalePath(this.thread.localeId));
                break;
            case 3:
                LanguageDownloadThread.requestLanguageList(this.thread);
                break;
            case 2:
            case 4:
                // Cases 2 and 4 fall through into the -1 branch, so success also dismisses the
                // dialog and quits; the msg.what check there stops success from also being
                // reported as failure.
                LocaleLoader.getInstance().saveVersion(this.thread.localeId, this.thread.version);
                this.thread.callbackMessage.arg1 = 0;
                this.thread.callbackMessage.sendToTarget();
            case -1:
                if (msg.what == -1) {
                    this.thread.callbackMessage.arg1 = -1;
                    this.thread.callbackMessage.sendToTarget();
                }

                if (this.thread.dialog != null) {
                    this.thread.dialog.dismiss();
                    this.thread.dialog = null;
                }

                // quit stops the HandlerThread's own looper; this handler runs on the main looper
                // and keeps no further work queued.
                this.thread.quit();
        }
    }
}
