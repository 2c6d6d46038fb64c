/*
 * Shows the coupon of one reward. create stores the reward id in the arguments; onCreateView
 * builds a CuponF, shows a progress dialog and sends an OfferCodeRequest whose
 * SingleRewardListener gets this fragment, the dialog and the activity. setRewardInfo stores text
 * that the handler applies when it receives a message whose what is 10, so the info must be stored
 * before that message arrives.
 */
package com.telbevio.sdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telbevio.sdk.OfferCodeRequest;
import com.telbevio.sdk.ProgressDialog2;
import com.telbevio.sdk.RequestManager;
import com.telbevio.sdk.SingleRewardListener;
import com.telbevio.sdk.ui.CuponF;

/**
 * One reward's coupon (argument "reward_id", the id of its redeem)
 */
public class SingleRewardFragment extends Fragment {
    private CuponF couponView;
    private String rewardInfo;
    /**
     * Acts only on what 10; it passes rewardInfo as it stands at that moment, and CuponF hides its
     * info view when that value is null.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                couponView.showInfo(rewardInfo);
            }
        }
    };

    /**
     * onCreateView reads reward_id from the arguments, and getArguments returns null for a
     * fragment built without them, so instances need to come from here.
     */
    public static SingleRewardFragment create(int rewardId) {
        SingleRewardFragment fragment = new SingleRewardFragment();
        Bundle args = new Bundle();
        args.putInt("reward_id", rewardId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new coupon view and a new request are made each time the view is created.
        couponView = new CuponF(getActivity());
        ProgressDialog2 dialog = ProgressDialog2.createAndShow(getActivity());
        OfferCodeRequest request = new OfferCodeRequest(getArguments().getInt("reward_id"));
        request.addListener(new SingleRewardListener(this, dialog, getActivity()));
        RequestManager.getInstance().sendRequest(request);
        return couponView;
    }

    public static CuponF getCouponView(SingleRewardFragment fragment) {
        return fragment.couponView;
    }

    public static void setRewardInfo(SingleRewardFragment fragment, String info) {
        fragment.rewardInfo = info;
    }

    public static Handler getHandler(SingleRewardFragment fragment) {
        return fragment.handler;
    }
}
