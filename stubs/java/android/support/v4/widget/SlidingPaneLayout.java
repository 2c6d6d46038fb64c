/*
 * Stand-in for the support library's SlidingPaneLayout (r13 and later, which no registry serves
 * here; r7 is on the class path): only its listener base, whose callbacks do nothing, as the
 * offer wall's PaneListener calls it.
 */
package android.support.v4.widget;

import android.view.View;

public class SlidingPaneLayout {
    public static class SimplePanelSlideListener {
        public void onPanelSlide(View panel, float slideOffset) {
        }

        public void onPanelOpened(View panel) {
        }

        public void onPanelClosed(View panel) {
        }
    }
}
