/*
 * Picasso callback tied to an ImageFlipper: whether the image loads or fails, it posts message
 * code 2 to the flipper's handler. A successful load waits one second and carries the loaded
 * RoundImageView as the message object. A failure posts at once with no object, so the receiver
 * must accept a null obj.
 */
package com.telbevio.sdk;

import android.os.Message;

import com.squareup.picasso.Callback;
import com.telbevio.sdk.ui.ImageFlipper;
import com.telbevio.sdk.ui.RoundImageView;

public final class FlipperImageCallback implements Callback {
    private ImageFlipper flipper;
    private final RoundImageView image;

    public FlipperImageCallback(ImageFlipper flipper, RoundImageView image) {
        this.flipper = flipper;
        this.image = image;
    }

    @Override
    public final void onSuccess() {
        Message message = ImageFlipper.getHandler(this.flipper).obtainMessage(2);
        message.obj = this.image;
        // The handler sees this message only one second after the load finishes.
        ImageFlipper.getHandler(this.flipper).sendMessageDelayed(message, 1000L);
    }

    @Override
    public final void onError() {
        Message message = ImageFlipper.getHandler(this.flipper).obtainMessage(2);
        ImageFlipper.getHandler(this.flipper).sendMessage(message);
    }
}
