/*
 * Runnable that, when run, starts auto-scroll on the slider of the stored EntryActivity;
 * SliderStopTask is its counterpart.
 */
package com.telbevio.sdk;

import com.telbevio.sdk.activity.EntryActivity;

public final class SliderStartTask implements Runnable {
    private EntryActivity activity;

    public SliderStartTask(EntryActivity entryActivity) {
        this.activity = entryActivity;
    }

    @Override
    public final void run() {
        activity.slider.startAutoScroll();
    }

}
