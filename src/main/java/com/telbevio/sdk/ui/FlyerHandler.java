/*
 * Routes messages posted for a flyer card to that card's methods on the handler's thread: an error
 * response, closing the card, the coupon data, or the saved result with its point count in arg1.
 */
package com.telbevio.sdk.ui;

import android.os.Handler;
import android.os.Message;

import com.telbevio.sdk.ApiResponse;
import com.telbevio.sdk.FlyerListResponse;

/**
 * Messages of a flyer card's requests: -1 error, 16 done, 17 the card's coupon, 18 the saved result (arg1 points)
 */
public class FlyerHandler extends Handler {
    public static final int MSG_ERROR = -1;
    public static final int MSG_DONE = 16;
    public static final int MSG_DATA = 17;
    public static final int MSG_RESULT = 18;

    private final FlyerCard card;

    public FlyerHandler(FlyerCard card) {
        this.card = card;
    }

    @Override
    public void handleMessage(Message msg) {
        // Unknown codes are ignored. obj is cast without a check, so each sender must pair a code
        // with the matching object type.
        switch (msg.what) {
            case MSG_ERROR:
                card.onError((ApiResponse) msg.obj);
                break;
            case MSG_DONE:
                card.close();
                break;
            case MSG_DATA:
                card.showCoupon((FlyerListResponse) msg.obj);
                break;
            case MSG_RESULT:
                card.showResult(msg.arg1);
                break;
        }
    }
}
