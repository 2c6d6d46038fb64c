/*
 * Decides at startup whether to switch to a downloaded locale, unless the device language is
 * English. Message 1 sends a language-check request whose callback answers with 0 or 2. Message 2
 * sends a language-update request whose callback answers with 0 or 3. Message 0 loads the given
 * locale id through LocaleLoader and then quits, and message 3 quits. The handler is bound to the
 * main looper, so all of this runs on the UI thread.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class LanguageSelector extends HandlerThread implements Handler.Callback {
    Handler handler;
    private Context context;
    private LanguageChangeListener listener;

    public LanguageSelector(Context context, LanguageChangeListener listener) {
        super("HandlerSelector");
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected final void onLooperPrepared() {
        String currentLanguage = LocaleLoader.getLanguage(this.context);
        if (LocalePack.ENGLISH_LANGUAGE.equals(currentLanguage)) {
            // For English the thread quits at once and handler stays null, so no request is ever
            // sent.
            this.quit();
        } else {
            this.handler = new Handler(Looper.getMainLooper(), this);
            this.handler.sendEmptyMessage(1);
        }

    }

    /**
     * Returning true marks every message as handled, so the Handler's own handleMessage is never
     * reached.
     */
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                int localeId = msg.arg1;
                LocaleLoader.getInstance().loadLocale(this.context, localeId, this.listener);
            // Case 0 falls through here, so the thread quits right after loadLocale has been
            // started with the listener.
            case 3:
                this.quit();
                break;
            case 1:
                LanguageCheckRequest request = new LanguageCheckRequest(LocaleLoader.getLanguage(this.context));
                request.addListener(new LanguageCheckCallback(this));
                RequestManager.getInstance().sendRequest(request);
                break;
            case 2:
                LanguageUpdateRequest request2 = new LanguageUpdateRequest();
                request2.addListener(new LanguageUpdateCallback(this));
                RequestManager.getInstance().sendRequest(request2);
        }

        return true;
    }

    // Language id 1 stands for the built-in resources; any other id is loaded through message 0.
    static void dispatchLanguageId(LanguageSelector selector, int languageId, int fallbackWhat) {
        if (languageId == 1) {
            selector.handler.sendEmptyMessage(fallbackWhat);
        } else {
            Message message = selector.handler.obtainMessage(0, languageId, 0);
            selector.handler.sendMessage(message);
        }
    }
}
