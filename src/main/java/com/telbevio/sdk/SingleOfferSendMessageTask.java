/*
 * Forwards a clicked URL to the activity's handler as a message whose what is 9 and whose obj is
 * the url field inherited from UrlClickTask, so that field must be set before run.
 */
package com.telbevio.sdk;

import android.os.Message;

import com.telbevio.sdk.activity.SingleOfferActivity;

/**
 * Task that sends the clicked url to the activity handler
 */
public final class SingleOfferSendMessageTask extends UrlClickTask {

    private SingleOfferActivity activity;

    public SingleOfferSendMessageTask(SingleOfferActivity singleOfferActivity) {
        activity = singleOfferActivity;
    }

    @Override
    public final void run() {
        // Message.obtain takes a pooled message already bound to the handler, so sendToTarget
        // queues it there.
        Message msg = Message.obtain(SingleOfferActivity.getHandler(activity), 9);
        msg.obj = url;
        msg.sendToTarget();
    }
}
