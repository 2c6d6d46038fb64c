/*
 * Runnable that shows or hides AppCtrl's shared banner view. Showing pins the banner to the
 * parent's left edge, plus either its bottom when bannerTopMargin is 0, or its top offset by that
 * margin. Hiding sets the view to GONE only while it is VISIBLE.
 */
package javax.microedition.midlet;

import android.widget.RelativeLayout;

final class BannerVisibilityTask implements Runnable {
    final boolean visible;

    BannerVisibilityTask(boolean v) {
        this.visible = v;
    }

    @Override // java.lang.Runnable
    public void run() {
        int visibility = AppCtrl.bannerView.getVisibility();
        if (this.visible) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            if (AppCtrl.bannerTopMargin == 0) {
                params.addRule(9, 1);
                params.addRule(12, 1);
                AppCtrl.bannerView.setLayoutParams(params);
            } else {
                params.addRule(9, 1);
                params.addRule(10, 1);
                params.setMargins(0, AppCtrl.bannerTopMargin, 0, 0);
                AppCtrl.bannerView.setLayoutParams(params);
            }
            // Layout params are replaced on every show, but visibility changes only when it
            // differs.
            if (visibility != 0) {
                AppCtrl.bannerView.setVisibility(0);
            }
        } else if (visibility == 0) {
            AppCtrl.bannerView.setVisibility(8);
        }
    }
}
