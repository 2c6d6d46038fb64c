// Stand-in for the Presage ad SDK's (obfuscated) singleton, not served here. There is no ad
// server: start-up does nothing, and each ad request is answered "no ad found" through the
// listener, posted on the main thread.
package io.presage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class a_2 {
    private static a_2 instance;

    private a_2() {
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2();
        }
        return instance;
    }

    /** Set-up with the application context. */
    public void a(Context context) {
    }

    /** Start of the SDK's session. */
    public void h() {
    }

    /** Requests an ad of the given type. */
    public void a(String type, final io.presage.f.a_2 listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    listener.a();
                }
            });
        }
    }
}
