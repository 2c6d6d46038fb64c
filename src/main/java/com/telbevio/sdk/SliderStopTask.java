/*
 * Runnable that, when run, stops auto-scroll on the slider of the stored EntryActivity.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.EntryActivity;

public final class SliderStopTask implements Runnable {
    private EntryActivity activity;

    public SliderStopTask(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override
    public final void run() {
        activity.slider.stopAutoScroll();
    }

}
