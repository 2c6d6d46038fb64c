// Stand-in for the DirectTap ad SDK (not served here): a full-screen ad that has nothing to show.
package com.directtap;

import android.app.Activity;

public final class DirectTap {
    private DirectTap() {
    }

    public static class FullScreen {
        public FullScreen(Activity activity) {
        }

        /** There is no ad server, so nothing is shown and the call returns at once. */
        public void show() {
        }
    }
}
